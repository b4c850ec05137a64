/*
 * Empty final class marked @DataClass, used as converter sample input.
 */
package resto.tool.classconverter.sample;

import resto.db.DataClass;

@DataClass
public final class SampleFinal {
}
