/*
 * Pairs an Element with the int index given at construction.
 */
package unnamed;

public final class TaggedValue {
    public final int index;
    public final Element value;

    public TaggedValue(Element element, int index) {
        this.index = index;
        this.value = element;
    }
}
