package resto.db;

/**
 * Сущность, хранимая в базе данных.
 */
public abstract class PersistedEntity extends Entity {
}
