/*
 * Uninstaller condition that is true only when removeLicense is set and this uninstall is not part
 * of an upgrade. The result is boxed for evaluate.
 */
import com.install4j.api.actions.UninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_35 extends Script
{
    private boolean eval(UninstallerContext i4jContext, com.install4j.api.actions.UninstallAction action)
        throws Exception
    {
        // If removeLicense is true during an uninstall for upgrade, the result is false. If
        // removeLicense is false, the result is always false.
        if (!i4jContext.getBooleanVariable("removeLicense") || i4jContext.isUninstallForUpgrade())
        {
            return false;
        }

        return true;
    }

    protected Object evaluate(Object[] _args)
        throws Exception
    {
        return PrimitiveWrapper.wrap(eval((UninstallerContext)_args[0], (com.install4j.api.actions.UninstallAction)_args[1]));
    }
}
