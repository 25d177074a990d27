/*
 * An Activity used as a view click listener; every onClick throws UnsupportedOperationException.
 */
package com.dratara.game;

import android.app.Activity;
import android.view.View;

public class JModal extends Activity implements View.OnClickListener
{

    @Override
    public void onClick( View v )
    {
        throw new UnsupportedOperationException( "Not supported yet." );
    }
}
