/*
 * Supplies the Q&A screen's five questions and five answers as two lists paired by index, so
 * answer i belongs to question i. Each call builds a new fixed-size list, so adding to or removing
 * from one throws UnsupportedOperationException.
 */
package models;

import java.util.Arrays;
import java.util.List;

/** The questions of the Q&A screen and their answers, in the same order. */
public class QaDataSource {

    public List<String> getQuestions() {
        return Arrays.asList(
                "Что такое VPN?",
                "Сколько длится бесплатный сеанс?",
                "Как выбрать сервер?",
                "Что даёт подписка?",
                "Что такое раздельное туннелирование?");
    }

    public List<String> getAnswers() {
        return Arrays.asList(
                "VPN шифрует ваш трафик и ведёт его через сервер в выбранной стране.",
                "Бесплатный сеанс длится 30 минут, затем подключитесь снова.",
                "Нажмите на страну на главном экране и выберите сервер в списке.",
                "Подписка открывает все серверы и отключает рекламу.",
                "Через VPN идут только выбранные приложения, остальные работают напрямую.");
    }
}
