package binding;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.app.AppVersionModel;
import com.misalia.relution.model.entities.app.Price;
import com.misalia.relution.model.entities.app.PublicApp;
import com.misalia.relution.model.entities.app.PublicAppDetails;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Puts an app's name, publisher and facts into views, and builds its screen titles.
 */
public final class AppViewBinder {

    private AppViewBinder() {
    }

    /**
     * The version's app name, or its package name when it has none.
     */
    public static String buildTitle(Context context, AppVersionModel version) {
        String name = version.getName().toString();
        return TextUtils.isEmpty(name) ? version.getPackageName() : name;
    }

    public static void bindName(TextView view, PublicApp app) {
        view.setText(app.getDisplayName());
    }

    /**
     * The developer, once the details are known.
     */
    public static void bindPublisher(TextView view, PublicApp app) {
        view.setText(app instanceof PublicAppDetails ? ((PublicAppDetails) app).getDeveloperName() : null);
    }

    /**
     * The version and the price ("free" for none).
     */
    public static void bindDetails(TextView view, PublicAppDetails details) {
        Context context = view.getContext();
        Price price = details.getPrice();
        String priceText;
        if (price == null || price.getValue() <= 0 || price.getCurrencyCode() == null) {
            priceText = context.getString(R.string.app_price_free);
        } else {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(price.getCurrencyCode()));
            priceText = format.format(price.getValue());
        }
        view.setText(context.getString(R.string.app_details_version_price, details.getVersionName(), priceText));
    }
}
