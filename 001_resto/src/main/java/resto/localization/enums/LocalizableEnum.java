package resto.localization.enums;

/**
 * Enum, свойства констант которого локализуются (см. LocalizationUtil.LOCALIZABLE_ENUM_FIELD_NAMES).
 */
public interface LocalizableEnum {
}
