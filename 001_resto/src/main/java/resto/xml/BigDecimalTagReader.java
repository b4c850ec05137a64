/*
 * Parses trimmed tag text as a BigDecimal, keeping scale: 12.50 stays 12.50.
 */
package resto.xml;

import java.math.BigDecimal;

class BigDecimalTagReader extends SingleTagReader<BigDecimal> {

    @Override
    public BigDecimal read(String content) {
        return new BigDecimal(content.trim());
    }
}
