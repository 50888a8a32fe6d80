package models;

/** A tab of the servers screen. */
public class ServerTab {
}
