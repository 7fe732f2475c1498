/*
 * Callback interface that receives each loaded email entry, a notice when there is no data, and a
 * final notice when loading ends.
 */
package alnovio;

public interface ContactLoadCallback
{
    void onContactLoaded(EmailData p0);
    
    void onLoadFinished();
    
    void onNoData();
}
