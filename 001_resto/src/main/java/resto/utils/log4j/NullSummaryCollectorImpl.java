package resto.utils.log4j;

/**
 * Сборщик итогов запуска, который ничего не собирает (для утилит без сервера).
 */
public class NullSummaryCollectorImpl {
}
