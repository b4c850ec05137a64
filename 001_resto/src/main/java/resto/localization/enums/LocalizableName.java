package resto.localization.enums;

/**
 * Enum с локализуемым названием константы.
 */
public interface LocalizableName extends LocalizableEnum {
}
