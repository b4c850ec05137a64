/*
 * Tracks the entities materialised while one request is converted, keyed by Guid, plus per-field
 * value replacements gathered along the way. Lookups go to the local map first, then to the
 * optional EntityManager, and only then create a new entity. A newly created entity stays in the
 * uninitialised set until onInitialized is called for its id. Once conversion is done,
 * assertContextIsValid must be called; it fails if any entity was referenced by id but never
 * filled in. All state is plain maps and sets with no locking, so one instance serves one
 * conversion.
 */
package resto.db;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;
import resto.utils.ComparablePair;
import resto.utils.Exceptions;

public class UpdatableConversionContext implements ConversionContext<CachedEntity, Guid> {


    /**
     * One entity per Guid; putCachedEntity rejects a second entity with the same id. Entities
     * found only through the EntityManager are never stored here.
     */
    protected final Map<Guid, CachedEntity> createdEntities = new HashMap<>();

    /**
     * Filled by createCachedEntity and addUninitializedEntity and emptied by onInitialized. Any
     * entry left over makes assertContextIsValid throw.
     */
    private final Map<Guid, CachedEntity> uninitializedEntities = new HashMap<>();

    /**
     * Holds entities made by a direct createCachedEntity call; getOrCreateCachedEntity removes the
     * entity it creates itself, so only entities never reached through it remain.
     */
    private final Set<CachedEntity> unreferencedEntities = new HashSet<>();

    /**
     * Insertion order keeps field names in the order of their first replacement.
     */
    private final Map<String, ReplacementsMap> fieldValueReplacements = new LinkedHashMap<>();

    /**
     * May be null, in which case lookups only use the local map.
     */
    private final EntityManager entityManager;

    protected UpdatableConversionContext(final EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /**
     * Создание экземпляра класса
     *
     * @param entityManager менеджер сущностей для проверки на добавления сущностей в кеш
     * @return новый экземпляр <code>UpdatableConversionContext</code>
     */
    public static UpdatableConversionContext newInstance(final EntityManager entityManager) {
        return new UpdatableConversionContext(entityManager);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends CachedEntity> T createCachedEntity(final Class<T> cls, final Guid id) {
        // A hit is returned as is, without the class check that getOrCreateCachedEntity performs.
        CachedEntity pe = createdEntities.get(id);
        if (pe != null) {
            //noinspection unchecked
            return (T) pe;
        }
        try {
            // A new entity goes into all three collections, so it counts as unreferenced and
            // uninitialised until told otherwise.
            pe = Entity.create(cls, id);
            unreferencedEntities.add(pe);
            createdEntities.put(id, pe);
            uninitializedEntities.put(id, pe);
            //noinspection unchecked
            return (T) pe;
        } catch (Exception e) {
            // Any failure from creation or registration is rethrown through RestoException.
            throw RestoException.rethrow(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public <T extends CachedEntity> T getOrCreateCachedEntity(
            final Class<T> cls,
            final Guid id) {
        // Lookup order is local map, then EntityManager, then creation; a manager hit is not
        // cached, so later calls query the manager again.
        CachedEntity pe = createdEntities.get(id);
        if (pe == null) {
            pe = getFromEntityManager(cls, id);
        }
        if (pe == null) {
            pe = createCachedEntity(cls, id);
            // Reaching an entity through this method counts as a reference, but it still stays
            // uninitialised.
            unreferencedEntities.remove(pe);
        } else if (!cls.isAssignableFrom(pe.getClass()))
            throw RestoException.format("Unexpected class for entity %s. Expected: %s actual: %s",
                                        id,
                                        cls.getName(),
                                        pe.getClass());
        //noinspection unchecked
        return (T) pe;
    }

    @Nullable
    protected <T extends CachedEntity> T getFromEntityManager(final Class<T> cls, final Guid id) {
        return entityManager != null ? entityManager.get(cls, id) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsCachedEntity(final Class<? extends CachedEntity> cls, final Guid id) {
        // cls matters only for the EntityManager lookup; a local hit is accepted whatever its
        // class.
        return createdEntities.containsKey(id) || getFromEntityManager(cls, id) != null;
    }

    /**
     * Проверка состоит ли данная сущность в контексте
     *
     * @param cachedEntity сущность
     * @return результат проверки
     */
    public boolean containsCachedEntity(final CachedEntity cachedEntity) {
        // Compares by identity, so another instance with the same id gives false.
        return createdEntities.get(cachedEntity.getId()) == cachedEntity;
    }

    @Override
    public void putCachedEntity(final CachedEntity entity) {
        // Only registers the id; the entity is not marked as uninitialised or unreferenced.
        if (createdEntities.containsKey(entity.getId()))
            throw RestoException.format("Entity with given id already exists: %s", entity.getId());
        createdEntities.put(entity.getId(), entity);
    }

    /**
     * The exact registered instance is required. Only createdEntities is updated; the
     * uninitialised and unreferenced collections keep any entry they hold.
     */
    public void removeCachedEntity(final CachedEntity entity) {
        if (!createdEntities.containsKey(entity.getId()))
            throw RestoException.format("Entity with given id does not exists: %s", entity.getId());
        if (createdEntities.get(entity.getId()) != entity)
            throw RestoException.format("Another entity with same id exists: %s",
                                        createdEntities.get(entity.getId()));
        createdEntities.remove(entity.getId());
    }

    /**
     * Добавление замены поля юнита
     *
     * @param fieldName   поле юнита
     * @param newValue    новое значение
     * @param oldValue    старое значение
     * @param entity      юнит
     */
    @SuppressWarnings({"unchecked"})
    public void addFieldValueReplacement(final String fieldName,
                                         @Nullable final Comparable newValue,
                                         @Nullable final Comparable oldValue,
                                         final PersistedEntity entity) {
        // Builds three levels: field name, then data class, then (newValue, oldValue) pair,
        // leading to a set of entities ordered by ENTITY_CLASS_ID_COMPARATOR. For example, two
        // entities of one class that both change "name" from "a" to "b" share the set under ("b",
        // "a"). An entity added twice counts once when the comparator finds it equal.
        fieldValueReplacements.computeIfAbsent(fieldName, f -> new ReplacementsMap())
                              .computeIfAbsent(TypesUtil.getDataClass(entity),
                                               t -> new TreeMap<>())
                              .computeIfAbsent(
                                      new ComparablePair<>(newValue, oldValue),
                                      t -> new TreeSet<>(
                                              Entity.ENTITY_CLASS_ID_COMPARATOR))
                              .add(entity);
    }

    @Override
    public void assertContextIsValid() {
        if (!uninitializedEntities.isEmpty())
            throw Exceptions.illegalArgument(
                    "Undefined entities in request params: %s",
                    buildUninitializedEntitiesDescription());
    }

    private String buildUninitializedEntitiesDescription() {
        // Produces entries like "class X[id]" separated by single spaces.
        return uninitializedEntities.values().stream().
                                    map(entity -> String.format("%s[%s]", entity.getClass(), entity.getId())).
                                    collect(Collectors.joining(" "));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInitialized(final CachedEntity entity) {
        // Works by id, so any entity carrying the same id clears the entry.
        uninitializedEntities.remove(entity.getId());
    }

    public void addUninitializedEntity(final CachedEntity entity) {
        uninitializedEntities.put(entity.getId(), entity);
    }

    @Override
    public boolean isInitialized(final CachedEntity entity) {
        return !uninitializedEntities.containsKey(entity.getId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<CachedEntity> getUninitializedEntities() {
        // A read-only live view; it reflects later initialisation.
        return Collections.unmodifiableCollection(uninitializedEntities.values());
    }

    public Collection<CachedEntity> getCreatedEntities() {
        return Collections.unmodifiableCollection(createdEntities.values());
    }

    /**
     * Same content as the assertion message, but each entry is prefixed with a space, so the
     * result starts with a space and is empty when nothing is pending.
     */
    public String formatUninitializedEntities() {
        final StringBuilder str = new StringBuilder();
        for (CachedEntity entity : getUninitializedEntities()) {
            str.append(" ").
               append(entity.getClass()).
               append("[").
               append(entity.getId()).
               append("]");
        }
        return str.toString();
    }

    /**
     * A live read-only view, not a snapshot.
     */
    public Set<CachedEntity> getUnreferencedEntities() {
        return Collections.unmodifiableSet(unreferencedEntities);
    }

    /**
     * Список замен значений поля юнита
     *
     * @return список замен значений поля юнита
     */
    @NotNull
    public Map<String, ReplacementsMap> getFieldValueReplacements() {
        // Returns the internal map itself, so callers can modify it.
        return fieldValueReplacements;
    }

    /**
     * Карта возможных замен
     */
    public static class ReplacementsMap
            extends TreeMap<Class<?>, Map<ComparablePair<?, ?>, Collection<PersistedEntity>>> {

        /**
         * Keys are ordered by simple class name, so two classes with the same simple name in
         * different packages share one entry.
         */
        public ReplacementsMap() {
            super(Comparator.comparing(Class::getSimpleName));
        }

    }

}
