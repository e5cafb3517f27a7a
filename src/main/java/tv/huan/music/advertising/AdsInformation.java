/*
 * Holds one parsed ad response as four parts: errors, content, spot and ad. Each part starts as a
 * fresh empty object, so a getter returns non-null unless a setter has replaced that part with
 * null.
 */
package tv.huan.music.advertising;

public class AdsInformation {

    private errors errors = new errors();
    private Content content = new Content();
    private spot spot = new spot();
    private ad ad = new ad();

    public errors getErrors() {
        return errors;
    }

    public void setErrors(errors errors) {
        this.errors = errors;
    }

    public ad getAd() {
        return ad;
    }

    public void setAd(ad ad) {
        this.ad = ad;
    }

    public spot getSpot() {
        return spot;
    }

    public void setSpot(spot spot) {
        this.spot = spot;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
