/*
 * Event with macro type 6 reporting how a language or library pack load is going. It carries
 * either the LanguageData or a text, which LanguageManager sets to the library pack name, plus
 * progress as count out of type.
 */
package alnovio;

import com.telletia.infra.protocol.dataobjects.LanguageData;

public final class LanguageEvent extends Event {

    /**
     * Holds the number of items expected, paired with count as progress.
     */
    public int type;

    public int count;
    public LanguageData data;
    public String text;

    @Override
    public final Enum getMicroType() {
        return (LanguageEventType) this.microType;
    }

    public final LanguageEventType getEvent() {
        return (LanguageEventType) this.microType;
    }

    @Override
    public final int getMacroType2() {
        return 6;
    }

    public LanguageEvent(final LanguageEventType microType, final String text) {
        super(microType);
        this.text = text;
    }

    public LanguageEvent(final LanguageEventType microType, final LanguageData data) {
        super(microType);
        this.data = data;
    }
}
