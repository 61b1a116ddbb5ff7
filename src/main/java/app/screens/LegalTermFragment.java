/*
 * Shows a legal term, either a EULA or general terms, that the user must accept before the flow
 * proceeds. onResume subscribes to the injected TermStore under a delay-based key. The loaded term
 * arrives in onTermLoaded, and showTerm sets the title and accept text. The markdown body is
 * rendered off the main thread and appended to a RecyclerView adapter. The accept button follows
 * the checkbox state, and accepting calls proceed.
 */
package app.screens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger2;
import app.packages.MarkdownRenderTask;
import app.resources.IdIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.store.TermLookup;
import app.cache.TermStore;
import app.text.TextConverter;
import app.ui.TextAdapter;
import app.ui.fragments.TimedCallbackFragment;

import com.misalia.relution.model.entities.LegalTerm;

import in.uncod.android.bypass.Bypass;

public class LegalTermFragment extends TimedCallbackFragment implements TermStore.TermListener {

    /**
     * Assigned by LegalTermFragmentBinder. It must be set before onResume, which subscribes
     * through it without a null check.
     */
    TermStore dataLoader;
    /**
     * Created with the fragment and attached to the list in onCreateView. Each rendered body piece
     * is added to it as an item.
     */
    TextAdapter termsAdapter = new TextAdapter();

    private TextView titleView;
    private CheckBox acceptCheckBox;
    private View bodyContainer;
    private Button acceptButton;

    private static CharSequence asCharSequence(String text) {
        return text;
    }

    /**
     * Appends the rendered text and hides the loading container, which is the view looked up as
     * legal_term_loading.
     */
    private void showBody(CharSequence body) {
        termsAdapter.addItem(body);
        bodyContainer.setVisibility(View.GONE);
    }

    void onReloadClick(View view) {
        cancel();
    }

    public void showTerm(LegalTerm legalTerm) {

        Context context = getContext();

        // A null term, or a fragment no longer attached to a context, only hides the loading view
        // and leaves the title and list unchanged.
        if (legalTerm != null && context != null) {

            String title;
            // Only the exact type string "EULA" selects the EULA title. Every other type,
            // including null, shows the general terms title.
            if ("EULA".equals(legalTerm.getType())) {
                title = getString(ResourceIds.legal_term_eula);
            } else {
                title = getString(ResourceIds.legal_term_terms);
            }

            String acceptText = getString(ResourceIds.legal_term_accept_format, title);

            this.titleView.setText(title);
            this.acceptCheckBox.setText(acceptText);

            // Falls back to the unformatted text if the markdown renderer is unavailable
            TextConverter textConverter;
            // Catches Throwable rather than Exception, so failures at Bypass construction that are
            // Errors also fall back to plain text.
            try {
                Bypass bypass = new Bypass(getContext());
                textConverter = text -> bypass.markdownToSpannable((String) text);
            } catch (Throwable e) {
                Logger2.warn("Could not initialize Bypass: %s", e.getMessage());
                textConverter = text -> asCharSequence((String) text);
            }

            MarkdownRenderTask renderTask = new MarkdownRenderTask(
                    AsyncTask.THREAD_POOL_EXECUTOR, textConverter);

            // The result passed to the callback is cast to CharSequence and appended through
            // showBody.
            renderTask.render(legalTerm.getText(), 100, body -> showBody((CharSequence) body));
        } else {
            bodyContainer.setVisibility(View.GONE);
        }
    }

    void onAcceptClick(View view) {
        proceed();
    }

    /**
     * Keeps acceptance gated: the accept button is enabled exactly while the box is checked.
     */
    void onAcceptChecked(CompoundButton view, boolean checked) {
        acceptButton.setEnabled(checked);
    }

    @Override
    public void onTermLoaded(Object term) {
        // Entry point from TermStore. The object is cast to LegalTerm, so a term of another type
        // throws ClassCastException.
        showTerm((LegalTerm) term);
    }

    @Override
    public Object convert(Object term) {
        return TermLookup.lookup(this, term);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(StringIds.fragment_legal_term, container, false);

        titleView = layout.findViewById(IdIds.legal_term_title);
        acceptCheckBox = layout.findViewById(IdIds.legal_term_accept);
        acceptCheckBox.setOnCheckedChangeListener(this::onAcceptChecked);

        bodyContainer = layout.findViewById(IdIds.legal_term_loading);

        View reloadButton = layout.findViewById(IdIds.negative_button);
        reloadButton.setOnClickListener(this::onReloadClick);

        acceptButton = layout.findViewById(IdIds.positive_button);
        acceptButton.setOnClickListener(this::onAcceptClick);

        // Shows the general terms wording until a loaded term supplies the real title in showTerm.
        String title = getString(ResourceIds.legal_term_terms);
        String acceptText = getString(ResourceIds.legal_term_accept_format, title);
        acceptCheckBox.setText(acceptText);

        RecyclerView listView = layout.findViewById(IdIds.legal_term_list);
        listView.setAdapter(termsAdapter);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key joins the class name and the delay, so a delay of 0 gives the class name
        // followed by "0".
        long cacheKeyTag = getDelayMillis();
        String cacheKey = LegalTerm.class.getName() + cacheKeyTag;
        dataLoader.subscribe(cacheKey, LegalTerm.class, this);
    }
}
