/*
 * Sets a form component's visibility from Util.isWindows(). evaluate unpacks a four-element
 * argument array, passes it to eval and returns null.
 */
import com.install4j.api.Util;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JCheckBox;

public class I4jScript_Internal_29 extends Script
{
    private void eval(Context i4jContext, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment environment, javax.swing.JCheckBox checkBox)
        throws Exception
    {
        // A true result shows the component and false hides it, so on any other platform it stays
        // hidden.
        component.setVisible(Util.isWindows());
    }

    protected Object evaluate(Object[] _args)
        throws Exception
    {
        // The array needs at least four elements in this order; an element of the wrong type
        // throws ClassCastException.
        eval((Context)_args[0], (com.install4j.api.formcomponents.FormComponent)_args[1], (com.install4j.api.formcomponents.FormEnvironment)_args[2], (javax.swing.JCheckBox)_args[3]);
        return null;
    }
}
