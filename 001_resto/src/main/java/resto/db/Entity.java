package resto.db;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

import resto.utils.reflect.ReflectionUtil;

/**
 * Сущность с идентификатором.
 */
public abstract class Entity {

    /**
     * Orders by class name, then by id.
     */
    public static final Comparator<Entity> ENTITY_CLASS_ID_COMPARATOR =
            Comparator.<Entity, String>comparing(e -> e.getClass().getName()).thenComparing(Entity::getId);

    private Guid id;

    /**
     * Создает сущность класса cls конструктором без аргументов и присваивает ей id.
     */
    @NotNull
    public static <T extends Entity> T create(@NotNull Class<T> cls, @NotNull Guid id) {
        T entity = ReflectionUtil.createInstance(cls);
        ((Entity) entity).id = id;
        return entity;
    }

    public final Guid getId() {
        return id;
    }
}
