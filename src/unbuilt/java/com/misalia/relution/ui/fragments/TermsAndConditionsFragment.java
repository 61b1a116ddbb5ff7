/*
 * Shows a legal term and lets the user accept or cancel it. On start, the injected
 * DataLoaderManager is asked for a LegalTerm and calls back onDataLoaded, which hands the result
 * to showLegalTerm. That method picks caption and checkbox text from the term's type, then renders
 * the term's markdown text asynchronously into the TermsAdapter and hides the loading view once
 * rendering finishes. The views are bound in onCreateView, which must run before a load result
 * arrives.
 */
package com.misalia.relution.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import javax.inject.Inject;

import com.misalia.io.DataLoaderManager;
import com.misalia.io.ValueProvider;
import com.misalia.relution.R;
import com.misalia.relution.model.entities.LegalTerm;
import com.misalia.relution.ui.adapters.TermsAdapter;
import com.misalia.relution.ui.fragments.base.BaseFragment;
import app.packages.MarkdownRenderTask;

import in.uncod.android.bypass.Bypass;

public class TermsAndConditionsFragment extends BaseFragment
    implements DataLoaderManager.DataLoaderCallback
{
    @BindView( R.id.recycler )
    RecyclerView recyclerView;
    @BindView( R.id.loading )
    View loading;
    @BindView( R.id.caption )
    TextView caption;
    @BindView( R.id.checkbox_web_view_accept )
    CheckBox accept;
    @BindView( R.id.button_next )
    Button next;

    @Inject
    DataLoaderManager dataLoaderManager;

    /**
     * Created with the fragment so onCreateView can attach it to the recycler before any content
     * exists; showLegalTerm fills it later.
     */
    TermsAdapter adapter = new TermsAdapter();

    // Starts loading the legal term, keyed by the entity class name and id.
    @Override
    public void onStart()
    {
        super.onStart();
        long legalTermId = getLegalTermId();
        // The tag is the class name followed by the id, for example id 7 gives the class name plus
        // "7", so each term id gets its own load.
        String tag = LegalTerm.class.getName() + legalTermId;
        dataLoaderManager.load( tag, LegalTerm.class, this );
    }

    @Override
    public void onDataLoaded( Object result )
    {
        // The result is cast on the assumption that the loader returns a LegalTerm for this tag; a
        // null result just hides the loading view.
        showLegalTerm( (LegalTerm) result );
    }

    @OnClick( R.id.button_cancel )
    void onCancelClick()
    {
        cancelTerms();
    }

    @OnClick( R.id.button_next )
    void onNextClick()
    {
        acceptTerms();
    }

    @OnCheckedChanged( R.id.checkbox_web_view_accept )
    void onWebViewAcceptCheckedChanged( boolean checked )
    {
        // Next is enabled or disabled to match the checkbox each time it changes.
        next.setEnabled( checked );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View root = inflater.inflate( R.layout.fragment_terms_and_conditions, container, false );
        ButterKnife.bind( this, root );

        String indeterminateTypeName = getString( R.string.terms_type_indeterminate_name );
        // Until the term loads, the checkbox shows the generic type name; showLegalTerm replaces
        // it.
        String acceptText = getString( R.string.terms_web_view_accept, new Object[]{ indeterminateTypeName } );
        accept.setText( acceptText );
        recyclerView.setAdapter( adapter );

        return root;
    }

    public void showLegalTerm( LegalTerm legalTerm )
    {
        final Context ctx = getContext();

        // With no term or no context, only the spinner is hidden, and the list stays empty.
        if ( legalTerm == null || ctx == null )
        {
            loading.setVisibility( View.GONE );
            return;
        }

        String type = legalTerm.getType();
        String acceptText;
        String captionText;
        // Only the exact type "EULA" selects the EULA name; every other type falls back to the
        // indeterminate name.
        switch ( type )
        {
            case "EULA":
                captionText = getString( R.string.terms_type_eula_name );
                break;
            default:
                captionText = getString( R.string.terms_type_indeterminate_name );
                break;
        }

        acceptText = getString( R.string.terms_web_view_accept, new Object[]{ captionText } );

        caption.setText( captionText );
        accept.setText( acceptText );

        // Render the markdown text off the main thread, then hand it to the adapter.
        Bypass renderer = new Bypass( getContext() );
        MarkdownRenderTask markdownRenderTask = new MarkdownRenderTask( AsyncTask.THREAD_POOL_EXECUTOR, renderer );

        markdownRenderTask.render( legalTerm.getText(), 100, sequence ->
        {
            // Runs when rendering completes; the spinner stays visible until then.
            adapter.setContent( sequence );
            loading.setVisibility( View.GONE );
        } );
    }

    @Override
    public Object resolveObject( Object receiver )
    {
        // Resolution is delegated to ValueProvider with this fragment as the source.
        return ValueProvider.resolve( this, receiver );
    }
}
