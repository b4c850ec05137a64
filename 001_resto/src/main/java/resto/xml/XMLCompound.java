/*
 * Describes an ordered set of named variables, built from the @Arg-annotated parameters of a
 * method or constructor, and reads them from a DOM element into an array in parameter order. read
 * takes matching attributes first, then matching child elements, then lets each unread variable
 * initialise itself. It fails with a list of every required variable left undefined. Attributes
 * and child elements with no registered name are ignored.
 */
package resto.xml;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import resto.RestoException;
import resto.caller.Arg;

public class XMLCompound {

    /**
     * The position in vars is the index of the value in the array read returns; name2var finds a
     * variable by attribute or tag name.
     */
    private ArrayList<Variable>        vars       = new ArrayList<Variable>();
    private HashMap<String, Variable> name2var = new HashMap<String, Variable>();

    private String what;

    public XMLCompound(String what) {
        this.what = what;
    }

    /**
     * An attribute and a child element with the same name fill the same slot, so the duplicate
     * check spans both. For example, id="…" together with <id> fails unless the reader accepts
     * duplicates.
     */
    public Object[] read(Element root, EntityResolver entityResolver) {
        Object[] vals = new Object[vars.size()];
        boolean[] valsRead = new boolean[vars.size()];
        String undefined = "";
        NamedNodeMap attributes = root.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            String attrName = attr.getNodeName();
            Variable var = name2var.get(attrName);
            if (var != null) {
                // indexOf finds the slot by identity, since Variable does not override equals.
                var.readValue(attr.getTextContent(), vals, valsRead, vars.indexOf(var), entityResolver);
            }
        }
        for(Node node=root.getFirstChild(); node!=null; node=node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element)node;
                Variable var = name2var.get(elem.getNodeName());
                if (var != null) {
                    var.readValue(elem, vals, valsRead, vars.indexOf(var), entityResolver);
                }
            }
        }
        // Undefined names build up with a leading space each, which the error message relies on
        // for spacing.
        for (int i = 0; i < vars.size(); i++) {
            Variable var = vars.get(i);
            if (!valsRead[i] && !var.init(vals, i)) {
                undefined = undefined + " " + var.getName();
            }
        }
        if (!undefined.isEmpty()) {
            throw RestoException
                .format("Error reading %s from uri '%s', element: %s elements not defined:%s",
                        what,
                        root.getBaseURI(),
                        root,
                        undefined);
        }

        return vals;
    }

    public void addVariable(String name, Type genType, boolean required) {
        addVariable(name, new Variable(name, required, Variable.createTagReader(genType)));
    }

    /**
     * A null or empty name still takes a slot in vars but can never be matched, so that slot is
     * only filled by init.
     */
    public void addVariable(String name, Variable var) {
        if (name != null && !name.isEmpty()) {
            if (name2var.containsKey(name)) {
                throw RestoException.format("Duplicate specification for %s for the compound %s", name, what);
            }
            name2var.put(name, var);
        }
        vars.add(var);
    }

    /**
     * A map variable is never required, so a missing entry falls back to the reader's default.
     */
    public void addMapVariable(@Nullable String entry, String keyName, String valueName, ParameterizedType genType) {
        addVariable(entry, new Variable(entry, false, new MapTagReader(genType, keyName, valueName)));
    }

    /**
     * The method's string form serves as the compound description in error messages.
     */
    public static XMLCompound createCompound(Method method) {
        String descr = method.toString();
        return createCompound(method.getGenericParameterTypes(),
                              method.getParameterAnnotations(),
                              new XMLCompound(descr),
                              descr);
    }

    public static XMLCompound createCompound(Constructor constructor) {
        String descr = constructor.toString();
        return createCompound(constructor.getGenericParameterTypes(),
                              constructor.getParameterAnnotations(),
                              new XMLCompound(descr),
                              descr);
    }

    private static XMLCompound createCompound(Type[] types, Annotation[][] anns, XMLCompound compound, String descr) {
        for (int i = 0; i < types.length; i++) {
            Annotation[] paramAnns = anns[i];
            boolean annFound = false;
            for (Annotation ann : paramAnns) {
                if (ann.annotationType().equals(Arg.class)) {
                    Arg arg = (Arg) ann;
                    compound.addVariable(arg.value(), types[i], arg.req());
                    annFound = true;
                    break;
                }
            }
            if (!annFound) {
                throw RestoException.format("Annotation @Arg not present for arg #%s in method %s", i, descr);
            }
        }
        return compound;
    }

    public HashMap<String, Variable> getName2var() {
        return name2var;
    }
}
