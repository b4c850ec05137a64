/*
 * Trimmed text true, in any letter case, gives true; any other text gives false.
 */
package resto.xml;

class BooleanTagReader extends SingleTagReader<Boolean> {

    @Override
    public Boolean read(String content) {
        return Boolean.valueOf(content.trim());
    }
}
