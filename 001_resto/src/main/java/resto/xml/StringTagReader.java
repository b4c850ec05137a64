/*
 * Tag text is returned as is, with whitespace kept, unlike the trimming readers.
 */
package resto.xml;

class StringTagReader extends SingleTagReader<String> {

    @Override
    public String read(String content) {
        return content;
    }
}
