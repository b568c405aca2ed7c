package talleno;

public final class DefaultStrings extends LocalizedStrings {

    @Override
    protected final void init() {
        entries = new LocalizedEntry[]{
        };
    }
}
