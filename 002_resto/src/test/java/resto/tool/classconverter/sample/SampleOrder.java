/*
 * Entity data class sample whose fields cover the converter annotations: a documented @NotNull
 * field, number, string and boolean defaults, an initialized @NotNull list, an enum reference and
 * ConverterProperties switches.
 */
package resto.tool.classconverter.sample;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.validator.NotNull;

import resto.db.ConverterProperties;
import resto.db.DataClass;
import resto.db.DefaultBool;
import resto.db.DefaultNumber;
import resto.db.DefaultString;
import resto.db.Entity;

/** Заказ с <b>HTML</b>. */
@DataClass
public class SampleOrder extends Entity {
    /** Название. */
    @NotNull
    private String name;
    @DefaultNumber(10)
    private BigDecimal price;
    @DefaultString("нет")
    private String comment;
    @DefaultBool(true)
    private boolean active;
    @NotNull
    private List<String> items = new ArrayList<>();
    private SampleColor color;
    /**
     * Only the constructor-argument flag is turned off here.
     */
    @ConverterProperties(createConstructorArg = false)
    private String code;
    /**
     * The field, getter and setter flags are all off together, unlike the field above, which
     * clears only the constructor flag.
     */
    @ConverterProperties(createField = false, createGetter = false, createSetter = false)
    private String serverNote;

    /**
     * A protected no-argument constructor, in contrast to SamplePrivate's private one.
     */
    protected SampleOrder() {
    }
}
