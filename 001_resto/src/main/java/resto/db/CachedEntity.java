package resto.db;

/**
 * Хранимая сущность, которая держится в кеше и передается в XML по ссылке (id) или целиком.
 */
public abstract class CachedEntity extends PersistedEntity {
}
