// Stand-in for EasyImage (pl.aprilapps.easyimage), not served here: the callback base class whose cancel
// handler does nothing.
package pl.aprilapps.easyimage;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
