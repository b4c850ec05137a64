/*
 * Keeps one bean tag reader per class and builds a CachedEntityTagReader on the first request;
 * classes that are not CachedEntity subtypes are rejected.
 */
package resto.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import resto.RestoException;
import resto.db.CachedEntity;

class TagReadersCache {

    private static final Map<Class<?>, TagReader<?>> READERS = Collections
            .synchronizedMap(new HashMap<Class<?>, TagReader<?>>());

    /**
     * The static lock makes the lookup and the insert one atomic step, so each class gets exactly
     * one reader instance.
     */
    static synchronized <T> TagReader<T> getBeanTagReader(Class<T> cls) {
        TagReader<T> reader = (TagReader<T>) READERS.get(cls);
        if (reader == null) {
            if (!CachedEntity.class.isAssignableFrom(cls)) {
                throw RestoException.format("%s is not XML bean", cls);
            }
            reader = new CachedEntityTagReader<T>(cls);
            READERS.put(cls, reader);
        }
        return reader;
    }
}
