/*
 * CountDownTimer that redraws a CountDownTimerText on every tick and, when time runs out, shows
 * "00:00:00" and sends a TIMER_FINISHED event through the text's delegate. Each tick writes four
 * numeric fields on the text and builds the string days:minutes:seconds.hours from them through
 * the text's NumberFormat. Three show flags form a cascade, so most fields are refreshed only on
 * ticks that follow a zero in another field.
 */
package alnovio;

import android.os.CountDownTimer;

import com.telletia.infra.ui.components.CountDownTimerText;

public final class CountDownTimerTicker extends CountDownTimer
{
    private CountDownTimerText timerText;
    
    public CountDownTimerTicker(final CountDownTimerText timerText, final long n, final long n2) {
        // The first value is the total countdown time and the second the tick interval, both in
        // milliseconds, as CountDownTimer expects.
        super(n, n2);
        this.timerText = timerText;
    }
    
    @Override
    public final void onFinish() {
        this.timerText.setText("00:00:00");
        CountDownTimerText.getDelegate(this.timerText).dispatch(new TimerFinishedEvent(TimerEvent.TIMER_FINISHED));
    }
    
    @Override
    public final void onTick(final long n) {
        // The hours field always receives the tenths digit of the remaining milliseconds;
        // 3,723,456 ms gives 456 / 100 = 4.
        CountDownTimerText.setHours(this.timerText, (int)(n % 1000L / 100L));
        if (CountDownTimerText.getShowDays(this.timerText)) {
            // Whole hours remaining go into the days field, refreshed only when showDays is set;
            // 3,723,456 ms gives 1.
            CountDownTimerText.setDays(this.timerText, (int)(n / 3600000L));
            CountDownTimerText.setShowDays(this.timerText, false);
        }
        if (CountDownTimerText.getShowHours(this.timerText)) {
            // Minutes within the hour go into the minutes field; 3,723,456 ms gives 62 % 60 = 2.
            CountDownTimerText.setMinutes(this.timerText, (int)(n / 60000L % 60L));
            CountDownTimerText.setShowHours(this.timerText, false);
        }
        if (CountDownTimerText.getShowMinutes(this.timerText)) {
            // Seconds within the minute go into the seconds field; 3,723,456 ms gives 3723 % 60 =
            // 3.
            CountDownTimerText.setSeconds(this.timerText, (int)(n / 1000L) % 60);
            CountDownTimerText.setShowMinutes(this.timerText, false);
        }
        // Sets up the next tick: the minutes field is refreshed after the seconds field read 0,
        // the days field after the minutes field read 0, and the seconds field after the tenths
        // field read 0.
        CountDownTimerText.setShowHours(this.timerText, CountDownTimerText.getSeconds(this.timerText) == 0);
        CountDownTimerText.setShowDays(this.timerText, CountDownTimerText.getMinutes(this.timerText) == 0);
        CountDownTimerText.setShowMinutes(this.timerText, CountDownTimerText.getHours(this.timerText) == 0 && true);
        // The shared builder is cleared before reuse so text from the previous tick is not kept.
        CountDownTimerText.getTextBuilder(this.timerText).setLength(0);
        CountDownTimerText.getTextBuilder(this.timerText).append((CharSequence)("" + CountDownTimerText.getNumberFormat(this.timerText).format(CountDownTimerText.getDays(this.timerText)))).append((CharSequence)":").append((CharSequence)("" + CountDownTimerText.getNumberFormat(this.timerText).format(CountDownTimerText.getMinutes(this.timerText)))).append((CharSequence)":").append((CharSequence)("" + CountDownTimerText.getNumberFormat(this.timerText).format(CountDownTimerText.getSeconds(this.timerText)))).append((CharSequence)".").append((CharSequence)("" + CountDownTimerText.getHours(this.timerText)));
        this.timerText.setText(CountDownTimerText.getTextBuilder(this.timerText).toString());
    }
}
