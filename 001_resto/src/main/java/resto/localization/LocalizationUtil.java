package resto.localization;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;

import resto.localization.enums.LocalizableEnum;
import resto.localization.enums.LocalizableName;

public class LocalizationUtil {

    /**
     * Локализуемые свойства enum: интерфейс и имя свойства в коде ресурса.
     */
    public static final Map<Class<? extends LocalizableEnum>, String> LOCALIZABLE_ENUM_FIELD_NAMES =
            Map.of(LocalizableName.class, "name");

    /**
     * Код ресурса свойства константы enum: ИМЯКЛАССА_СВОЙСТВО_КОНСТАНТА, например COLOR_NAME_RED.
     */
    @NotNull
    public static String getEnumResourceId(@NotNull Enum<?> value, @NotNull String fieldName) {
        return value.getDeclaringClass().getSimpleName().toUpperCase(Locale.ROOT) + "_"
                + fieldName.toUpperCase(Locale.ROOT) + "_" + value.name();
    }

    /**
     * Возвращает текст сообщения из бандла resto/localization/&lt;имя enum&gt;.properties.
     */
    @NotNull
    public static String getMessage(@NotNull LocalizedMessages message) {
        // Бандл назван не как enum: иначе ResourceBundle найдёт сам класс enum и упадёт на нём.
        final String bundleName = "resto.localization." + message.getClass().getSimpleName();
        return ResourceBundle.getBundle(bundleName).getString(message.getResId());
    }
}
