/*
 * Licence modules, each mapped to the integer id LicenseService works with, e.g. REST_API to 2000.
 */
package resto.licensing;

/** Модули лицензии. */
public enum ModuleId {
  REST_API(2000);

  private final int value;

  ModuleId(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
