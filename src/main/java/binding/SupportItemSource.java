/*
 * Turns the server's support settings into the detail rows of an item list. getDetailItems adds
 * one property row for each contact field that is set, in the order name, email, phone, URL. The
 * email, phone and URL rows get an autolink mask so they become tappable links.
 */
package binding;

import android.content.Context;
import android.text.util.Linkify;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.Settings;
import com.misalia.relution.model.entities.common.Properties;

import java.util.List;

import adapters.ItemAdapter;

/**
 * The ways to reach the support that the server's support settings name.
 */
public class SupportItemSource implements ItemAdapter.ItemProvider {

    private final Context context;
    private final Settings.Support support;

    public SupportItemSource(Context context, Settings.Support support) {
        this.context = context;
        this.support = support;
    }

    @Override
    public List getDetailItems() {
        Properties properties = new Properties(context);
        // A null field gets no row at all, so the list holds only the contact details the server
        // actually sent.
        if (support.getName() != null) {
            properties.addProperty(R.string.support_contact_name, support.getName());
        }
        if (support.getEmail() != null) {
            properties.addProperty(R.string.support_contact_email, support.getEmail()).setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        }
        if (support.getPhone() != null) {
            properties.addProperty(R.string.support_contact_phone, support.getPhone()).setAutoLinkMask(Linkify.PHONE_NUMBERS);
        }
        if (support.getUrl() != null) {
            properties.addProperty(R.string.support_contact_url, support.getUrl()).setAutoLinkMask(Linkify.WEB_URLS);
        }
        return properties.asList();
    }
}
