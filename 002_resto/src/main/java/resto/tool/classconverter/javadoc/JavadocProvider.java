/*
 * Finds the source declaration of a reflected class, enum, field, enum constant or method and
 * hands its Javadoc to the JavadocConverter. Each public getter first gets the parsed source
 * through getCompilationUnit. That method asks the SourceProvider for the file on first use per
 * class and caches the parsed unit. The getter then filters nodes by simple name and by the name
 * of the enclosing type. It demands exactly one match and throws a RestoException for none or
 * several. Javadoc missing on the matched node reaches the converter as null, and setIndent
 * configures that same converter.
 */
package resto.tool.classconverter.javadoc;

import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.nodeTypes.NodeWithSimpleName;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.PrimitiveType;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.javadoc.Javadoc;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.TypeVariable;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;

/**
 * Provides JavaDoc for all elements of classes using {@code JavaParser} to parse source files.
 */
public class JavadocProvider {

    /**
     * Cache of parsed sources keyed by the requested class, filled lazily by getCompilationUnit
     * and never cleared. A nested class and its outer class get separate entries even when both
     * map to the same file.
     */
    @NotNull
    private final Map<Class<?>, CompilationUnit> compilationUnits;

    @NotNull
    private final SourceProvider sourceProvider;

    @NotNull
    private final JavadocConverter javadocConverter;

    public JavadocProvider(@NotNull SourceProvider sourceProvider, @NotNull JavadocConverter javadocConverter) {
        this.compilationUnits = new HashMap<>();
        this.sourceProvider = sourceProvider;
        this.javadocConverter = javadocConverter;
    }

    /**
     * Gets JavaDoc for the class.
     */
    @NotNull
    public String getClassJavadoc(@NotNull Class<?> cls) {
        // findAll walks the whole unit, nested types included, so only the simple name decides.
        // Two nested types both named Item in one file give two matches and throw.
        List<ClassOrInterfaceDeclaration> classOrInterfaces = getCompilationUnit(cls)
                .findAll(ClassOrInterfaceDeclaration.class,
                        classOrInterfaceDeclaration -> cls.getSimpleName().equals(classOrInterfaceDeclaration.getNameAsString()));

        if (classOrInterfaces.isEmpty()) {
            throw RestoException.format("No declaration found for class: %s", cls);
        }

        if (classOrInterfaces.size() > 1) {
            throw RestoException.format("More than one declaration found for class: %s. Declarations: %s", cls, classOrInterfaces);
        }

        // The prefix and member arguments are null because the comment describes the type itself.
        Javadoc javadoc = classOrInterfaces.get(0).getJavadoc().orElse(null);
        return javadocConverter.convertJavadoc(javadoc, null, cls, null);
    }

    /**
     * Gets JavaDoc for the enum.
     */
    @NotNull
    public String getEnumJavadoc(@NotNull Class<?> cls) {
        // Enums are EnumDeclaration nodes, not ClassOrInterfaceDeclaration, so an enum passed to
        // getClassJavadoc finds nothing and throws; callers must pick the right getter.
        List<EnumDeclaration> enums = getCompilationUnit(cls)
                .findAll(EnumDeclaration.class,
                        enumDeclaration -> cls.getSimpleName().equals(enumDeclaration.getNameAsString()));

        if (enums.isEmpty()) {
            throw RestoException.format("No declaration found for enum: %s", cls);
        }

        if (enums.size() > 1) {
            throw RestoException.format("More than one declaration found for enum: %s. Declarations: %s", cls, enums);
        }

        Javadoc javadoc = enums.get(0).getJavadoc().orElse(null);
        return javadocConverter.convertJavadoc(javadoc, null, cls, null);
    }

    /**
     * Gets JavaDoc for the class field.
     */
    @NotNull
    public String getFieldJavadoc(@NotNull Field field) {
        Class<?> cls = field.getDeclaringClass();
        List<FieldDeclaration> fields = getCompilationUnit(cls)
                .findAll(FieldDeclaration.class,
                        fieldDeclaration -> {
                            // The parent of a field declaration is the declaring type, and any
                            // node found inside a parsed unit has a parent. Requiring that
                            // parent's name to equal the class's simple name keeps same-named
                            // fields of other types in the file out.
                            Node parentNode = fieldDeclaration.getParentNode().get();
                            // Only the first declared variable is compared, so for "int a, b;"
                            // field a is found but field b matches no declaration and throws.
                            return parentNode instanceof NodeWithSimpleName
                                    && cls.getSimpleName().equals(((NodeWithSimpleName) parentNode).getNameAsString())
                                    && field.getName().equals(fieldDeclaration.getVariable(0).getNameAsString());
                        });

        if (fields.isEmpty()) {
            throw RestoException.format("No declaration found for field: %s#%s", cls, field.getName());
        }

        if (fields.size() > 1) {
            throw RestoException.format("More than one declaration found for field: %s#%s. Declarations: %s", cls, field.getName(), fields);
        }

        Javadoc javadoc = fields.get(0).getJavadoc().orElse(null);
        // The Field is passed as the member so the converter knows what the comment belongs to.
        return javadocConverter.convertJavadoc(javadoc, null, cls, field);
    }

    /**
     * Gets JavaDoc for the enum constant.
     */
    @NotNull
    public String getEnumConstantJavadoc(@NotNull Field field) {
        return getEnumConstantJavadoc(field, null);
    }

    /**
     * Gets JavaDoc for the enum constant using the given prefix.
     */
    @NotNull
    public String getEnumConstantJavadoc(@NotNull Field field, @Nullable String prefix) {
        Class<?> cls = field.getDeclaringClass();
        List<EnumConstantDeclaration> enumConstants = getCompilationUnit(cls)
                .findAll(EnumConstantDeclaration.class,
                        enumDeclaration -> {
                            // An enum constant's parent is its EnumDeclaration, so checking that
                            // type and its name ties the constant to the enum cls.
                            Node parentNode = enumDeclaration.getParentNode().get();
                            return parentNode instanceof EnumDeclaration
                                    && cls.getSimpleName().equals(((EnumDeclaration) parentNode).getNameAsString())
                                    && field.getName().equals(enumDeclaration.getName().asString());
                        });

        if (enumConstants.isEmpty()) {
            throw RestoException.format("No declaration found for enum constant: %s#%s", cls, field.getName());
        }

        if (enumConstants.size() > 1) {
            throw RestoException.format("More than one declaration found for enum constant: %s#%s. Declarations: %s", cls, field.getName(), enumConstants);
        }

        Javadoc javadoc = enumConstants.get(0).getJavadoc().orElse(null);
        // This is the only getter that forwards a prefix to the converter.
        return javadocConverter.convertJavadoc(javadoc, prefix, cls, field);
    }

    /**
     * Gets JavaDoc for the class method.
     */
    @NotNull
    public String getMethodJavadoc(@NotNull Method method) {
        Class<?> cls = method.getDeclaringClass();
        List<MethodDeclaration> methods = getCompilationUnit(cls)
                .findAll(MethodDeclaration.class,
                        methodDeclaration -> {
                            // The name checks below narrow the search to same-named methods in a
                            // type named like cls. Overloads are then told apart by parameter
                            // count and by the type at each position.
                            Node parentNode = methodDeclaration.getParentNode().get();

                            if (!(parentNode instanceof NodeWithSimpleName)
                                    || !cls.getSimpleName().equals(((NodeWithSimpleName) parentNode).getNameAsString())) {
                                return false;
                            }

                            if (!method.getName().equals(methodDeclaration.getNameAsString())) {
                                return false;
                            }

                            NodeList<Parameter> methodParameters = methodDeclaration.getParameters();
                            Class<?>[] reflectionParameterTypes = method.getParameterTypes();
                            // A varargs parameter such as String... is one parameter both to
                            // JavaParser and to reflection, where it is String[], so the counts
                            // still agree.
                            if (methodParameters.size() != reflectionParameterTypes.length) {
                                return false;
                            }

                            for (int i = 0; i < reflectionParameterTypes.length; i++) {
                                Type javaParserParameterType = methodParameters.get(i).getType();

                                // Only simple names are compared, so generic arguments and package
                                // qualifiers are ignored: List<String> matches List.class. A type
                                // variable is compared by its name. Types that are neither class nor
                                // primitive, such as arrays, pass at their position unchecked.
                                java.lang.reflect.Type reflectionType = method.getGenericParameterTypes()[i];
                                String reflectionName = reflectionType instanceof TypeVariable
                                        ? ((TypeVariable<?>) reflectionType).getName() : reflectionParameterTypes[i].getSimpleName();
                                // Since only simple names are compared, overloads such as
                                // foo(java.util.Date) and foo(java.sql.Date) both match either
                                // reflected method and end in the more-than-one error.
                                if (javaParserParameterType instanceof ClassOrInterfaceType
                                        && !javaParserParameterType.asClassOrInterfaceType().getNameAsString().equals(reflectionName)) {
                                    return false;
                                }

                                // Primitive Class objects have simple names such as "int" and
                                // "boolean", the same text JavaParser prints for the primitive
                                // type.
                                if (javaParserParameterType instanceof PrimitiveType
                                        && !javaParserParameterType.asPrimitiveType().asString().equals(reflectionParameterTypes[i].getSimpleName())) {
                                    return false;
                                }
                            }

                            return true;
                        });

        if (methods.isEmpty()) {
            throw RestoException.format("No declaration found for method: %s#%s", cls, method.getName());
        }

        if (methods.size() > 1) {
            throw RestoException.format("More than one declaration found for method: %s#%s. Declarations: %s", cls, method.getName(), methods);
        }

        Javadoc javadoc = methods.get(0).getJavadoc().orElse(null);
        return javadocConverter.convertJavadoc(javadoc, null, cls, method);
    }

    @NotNull
    private CompilationUnit getCompilationUnit(@NotNull Class<?> cls) {
        // An entry is stored only after a successful parse, so a failed parse leaves no entry and
        // the next call tries the file again.
        CompilationUnit compilationUnit = compilationUnits.get(cls);
        if (compilationUnit == null) {
            Path sourceFile = sourceProvider.getSource(cls);

            try {
                compilationUnit = StaticJavaParser.parse(sourceFile);
                compilationUnits.put(cls, compilationUnit);
            } catch (IOException e) {
                // Only the IOException from reading the file is wrapped here. Syntax errors
                // surface as JavaParser's own unchecked parse exception.
                throw RestoException.wrap(e)
                        .format("Cannot parse source file: %s", sourceFile);
            }
        }

        return compilationUnit;
    }

    /**
     * Sets the indentation value.
     */
    public void setIndent(@NotNull String indent) {
        // The converter instance is shared by all getters, so the new indent applies to every
        // later conversion.
        this.javadocConverter.setIndent(indent);
    }

}
