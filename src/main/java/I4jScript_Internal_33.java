/*
 * Condition script that yields the installer variable createDesktopLinkAction. evaluate casts two
 * arguments, eval reads the variable, and the primitive is boxed for return.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_33 extends Script
{
    private boolean eval(InstallerContext i4jContext, com.install4j.api.actions.InstallAction action)
        throws Exception
    {
        return i4jContext.getBooleanVariable("createDesktopLinkAction");
    }

    protected Object evaluate(Object[] _args)
        throws Exception
    {
        // A wrong argument type at index 0 or 1 throws ClassCastException.
        return PrimitiveWrapper.wrap(eval((InstallerContext)_args[0], (com.install4j.api.actions.InstallAction)_args[1]));
    }
}
