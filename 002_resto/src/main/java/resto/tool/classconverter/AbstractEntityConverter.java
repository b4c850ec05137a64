/*
 * Shared base for generators that turn one Java data class into target-language source printed to
 * a PrintWriter. convertDataClass validates the class against the rules the target needs and only
 * then calls the subclass's convertDataClassImpl, so an invalid class throws RestoException before
 * this path prints anything. The javadoc helpers let subclasses print documentation for the class,
 * the enum, fields and enum constants. Each helper fetches the text from the shared
 * JavadocProvider after setting the indent the subclass supplies. Enum constant docs also carry
 * localized texts looked up through the configured message source.
 */
package resto.tool.classconverter;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.db.CachedEntity;
import resto.db.Entity;
import resto.db.XMLConverter;
import resto.db.metadata.ClassMetaData;
import resto.localization.LocalizationUtil;
import resto.localization.enums.LocalizableEnum;
import resto.tool.classconverter.javadoc.JavadocProvider;
import resto.utils.Escape;
import resto.utils.log4j.RestoLogger;

public abstract class AbstractEntityConverter {

    private static final RestoLogger LOG = RestoLogger.getLogger();

    /**
     * The class being converted; validation and javadoc lookups read it by reflection.
     */
    @NotNull
    protected final Class<?> cls;
    @NotNull
    protected final ConverterConfig config;
    @NotNull
    protected final List<Field> persistedFields;
    /**
     * Destination for generated text; the javadoc helpers print to it directly.
     */
    @NotNull
    protected final PrintWriter pw;
    /**
     * Passed in rather than created here, so errors from many converters gather in one holder
     * shared with the caller.
     */
    @NotNull
    protected final ErrorsHolder errorsHolder;

    protected AbstractEntityConverter(@NotNull final Class<?> cls, @NotNull final ConverterConfig config,
                                      @NotNull final PrintWriter pw, @NotNull final ErrorsHolder errorsHolder) {
        this.cls = cls;
        this.config = config;

        // Resolved once here from cls; subclasses reuse this list for the converter's lifetime.
        this.persistedFields = ConverterHelper.getPersistedFields(cls);
        this.pw = pw;
        this.errorsHolder = errorsHolder;
    }

    /**
     * Validation must stay ahead of convertDataClassImpl: it throws on the first broken rule, so
     * nothing is generated for a rejected class.
     */
    public void convertDataClass() throws NoSuchFieldException {
        LOG.info.format("Converting data class %s", cls.getName());
        validateDataClass();
        convertDataClassImpl();
    }

    protected void generateClassJavadoc() {
        final JavadocProvider javadocProvider = config.getJavadocProvider();
        // The provider comes from the shared config and keeps its indent between calls, so each
        // helper sets the indent right before asking for text.
        javadocProvider.setIndent(getClassIndent());
        final String javadoc = javadocProvider.getClassJavadoc(cls);
        // An empty javadoc prints nothing, not even a blank line.
        if (!javadoc.isEmpty()) {
            pw.println(javadoc);
        }
    }

    protected void generateEnumJavadoc() {
        final JavadocProvider javadocProvider = config.getJavadocProvider();
        javadocProvider.setIndent(getClassIndent());
        final String javadoc = javadocProvider.getEnumJavadoc(cls);
        if (!javadoc.isEmpty()) {
            pw.println(javadoc);
        }
    }

    protected void generateFieldJavadoc(@NotNull final Field field) {
        final JavadocProvider javadocProvider = config.getJavadocProvider();
        javadocProvider.setIndent(getMemberIndent());
        final String javadoc = javadocProvider.getFieldJavadoc(field);
        if (!javadoc.isEmpty()) {
            pw.println(javadoc);
        }
    }

    protected void generateEnumConstantJavadoc(@NotNull final Enum<?> value) throws NoSuchFieldException {
        final JavadocProvider javadocProvider = config.getJavadocProvider();
        javadocProvider.setIndent(getMemberIndent());
        // Looks up the public field named after the constant, which throws NoSuchFieldException if
        // reflection cannot find it. It pairs that field with the localized description built
        // below.
        final String javadoc = javadocProvider
                .getEnumConstantJavadoc(value.getClass().getField(value.name()), getLocalizableFieldValue(value));
        if (!javadoc.isEmpty()) {
            pw.println(javadoc);
        }
    }

    @NotNull
    private String getLocalizableFieldValue(@NotNull final Enum<?> value) {
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<Class<? extends LocalizableEnum>, String> entry : LocalizationUtil.LOCALIZABLE_ENUM_FIELD_NAMES
                .entrySet()) {
            if (entry.getKey().isAssignableFrom(value.getClass())) {
                final String localizedValue = config.getMessageSourceAdapter()
                        .tryGetMessage(LocalizationUtil.getEnumResourceId(value, entry.getValue()));

                if (sb.length() > 0) {
                    sb.append(" ");
                }

                if (localizedValue != null) {
                    sb.append(Escape.js(localizedValue)).append(".");
                } else {

                    sb.append(entry.getValue()).append(" not localized!");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Checks run in a fixed order and stop at the first failure by throwing RestoException. The
     * simple name must have at most 64 characters (65 fails) and must not be a reserved word of
     * the target. Classes that are neither enums nor interfaces also need a constructor from class
     * metadata that is public or protected. Such a class must not be final and must have no final
     * public or protected instance methods. If it is also concrete, it needs a working XML
     * converter.
     */
    private void validateDataClass() {
        if (cls.getSimpleName().length() > 64) {
            throw RestoException.format("Too long data class name, max length = %s: %s length = %s",
                    64, cls.getSimpleName(), cls.getSimpleName().length());
        } else if (getTypeConverter().getReservedWords().contains(cls.getSimpleName())) {
            throw RestoException.format("Illegal class name: %s", cls);
        } else if (!cls.isEnum() && !cls.isInterface()) {
            final Constructor<?> constructor = ClassMetaData.getMetaData(cls).getConstructor();
            if (constructor == null) {
                throw RestoException.format("Data class must have default constructor: %s", cls);
            } else if (!Modifier.isProtected(constructor.getModifiers())
                    && !Modifier.isPublic(constructor.getModifiers())) {
                throw RestoException.format("Data class's constructor must be protected or public: %s", constructor);
            } else if (Modifier.isFinal(cls.getModifiers())) {
                throw RestoException.format("Data class must not be final: %s", cls);
            } else {
                final List<Method> finalMethods = Lists.newArrayList();
                for (final Method method : cls.getDeclaredMethods()) {
                    if (Modifier.isFinal(method.getModifiers()) && method.getDeclaringClass() != Object.class
                            && method.getDeclaringClass() != Entity.class
                            && method.getDeclaringClass() != CachedEntity.class && !method.isSynthetic()
                            && !Modifier.isStatic(method.getModifiers()) && (Modifier.isPublic(method.getModifiers())
                            || Modifier.isProtected(method.getModifiers()))) {
                        if (method.getParameterTypes().length == 0 && "defaultToString".equals(method.getName())) {
                            // defaultToString() без параметров может быть final
                            continue;
                        }
                        // All offending methods are collected, so the single exception lists every
                        // one of them, one per line.
                        finalMethods.add(method);
                    }
                }

                if (!finalMethods.isEmpty()) {
                    throw RestoException.format("Data class's methods must not be final:%n%s",
                            Joiner.on("\n").join(finalMethods));
                } else if (!cls.isInterface() && !Modifier.isAbstract(cls.getModifiers())) {
                    try {
                        // Only a successful lookup matters here; any exception is wrapped with the
                        // class name so the cause is kept.
                        XMLConverter.INSTANCE.getConverter(cls);
                    } catch (final Exception e) {
                        throw RestoException.wrap(e).format("Class cannot be converted: %s", cls);
                    }
                }
            }
        }
    }

    /**
     * Subclass hook that writes the converted class to pw; it runs only after validation has
     * passed.
     */
    protected abstract void convertDataClassImpl() throws NoSuchFieldException;

    @NotNull
    protected abstract TypeConverter getTypeConverter();

    @NotNull
    protected abstract String getClassIndent();

    @NotNull
    protected abstract String getMemberIndent();


}
