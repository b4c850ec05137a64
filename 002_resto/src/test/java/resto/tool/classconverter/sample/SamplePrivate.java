/*
 * Empty @DataClass whose only constructor is private, used as converter sample input.
 */
package resto.tool.classconverter.sample;

import resto.db.DataClass;

@DataClass
public class SamplePrivate {
    private SamplePrivate() {
    }
}
