/*
 * Trimmed tag text is parsed as an int; bad or overflowing text throws NumberFormatException.
 */
package resto.xml;

class IntTagReader extends SingleTagReader<Integer> {

    @Override
    public Integer read(String content) {
        return Integer.valueOf(content.trim());
    }
}
