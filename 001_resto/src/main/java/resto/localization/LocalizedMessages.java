package resto.localization;

/**
 * Локализуемое сообщение: константа сгенерированного enum с кодом ресурса.
 */
public interface LocalizedMessages {
    /**
     * @return код ресурса, под которым текст лежит в бандле.
     */
    String getResId();
}
