/*
 * Builds a map from repeated tags. Each tag adds one entry, and the entry's key and value come
 * from two named child elements. The constructor takes the map class and one reader per type
 * argument from the generic type. read reuses prevVal, so the entries of successive tags collect
 * in one map.
 */
package resto.xml;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import resto.RestoException;
import resto.utils.reflect.GenericType;
import resto.utils.reflect.ReflectionUtil;

/**
 * Каждый тэг - одна запись карты: ключ в дочернем тэге keyName, значение в дочернем тэге
 * valueName. Повторные тэги дописывают записи в ту же карту.
 */
class MapTagReader<K, V> implements TagReader<Map<K, V>> {

    private final Class<? extends Map<K, V>> cls;
    private final String keyName;
    private final String valueName;
    private final TagReader<K> keyReader;
    private final TagReader<V> valueReader;

    @SuppressWarnings("unchecked")
    MapTagReader(ParameterizedType genType, String keyName, String valueName) {
        // The raw class drives createDefaultValue. Both type arguments must be present:
        // Map<String, Integer> gives a String key reader and an Integer value reader.
        this.cls = GenericType.of(genType).getRawType();
        this.keyName = keyName;
        this.valueName = valueName;
        Type[] args = genType.getActualTypeArguments();
        if (args.length != 2) {
            throw RestoException.format("Key and value types not specified for map variable %s", genType);
        }
        this.keyReader = Variable.createTagReader(args[0]);
        this.valueReader = Variable.createTagReader(args[1]);
    }

    @Override
    public Map<K, V> read(Element elem, Map<K, V> prevVal, EntityResolver entityResolver) {
        Map<K, V> result = prevVal != null ? prevVal : createDefaultValue();
        K key = null;
        V value = null;
        // Children named neither keyName nor valueName are ignored. If a name repeats, the last
        // child wins, and a missing child leaves null in its place.
        for (Node node = elem.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (keyName.equals(node.getNodeName())) {
                    key = keyReader.read((Element) node, null, entityResolver);
                } else if (valueName.equals(node.getNodeName())) {
                    value = valueReader.read((Element) node, null, entityResolver);
                }
            }
        }
        // For <price><k>tea</k><v>5</v></price> this puts tea=5; put overwrites an existing key.
        result.put(key, value);
        return result;
    }

    @Override
    public Map<K, V> read(String content) {
        throw RestoException.format("Map cannot be read from attribute text: %s", content);
    }

    @Override
    public Map<K, V> createDefaultValue() {
        // For interfaces, SortedMap falls back to a TreeMap and any other map to a LinkedHashMap,
        // which keeps tag order.
        if (!cls.isInterface()) {
            return ReflectionUtil.createInstance(cls);
        }
        return SortedMap.class.isAssignableFrom(cls) ? new TreeMap<>() : new LinkedHashMap<>();
    }

    @Override
    public boolean acceptDuplicateTags() {
        return true;
    }

    @Override
    public boolean alwaysInit() {
        return true;
    }
}
