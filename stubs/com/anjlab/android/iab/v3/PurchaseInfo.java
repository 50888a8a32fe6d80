/* Stand-in for the Play billing library: details of a purchase, of which there are none. */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
}
