package resto.core;

/** Что нужно запросу от сервера, чтобы быть обработанным. */
public interface RequestProcessingInfo {

    boolean isLicenseRequired();

    RequestProcessingType getProcessingType();
}
