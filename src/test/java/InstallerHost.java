// Stands in for the install4j runtime, which loads this code in a built installer and is not to be
// had here: it builds the context, evaluates the scripts and runs the uninstall action as the runtime does.
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.beans.formcomponents.CheckboxComponent;
import com.install4j.runtime.installer.helper.Script;
import com.zendeno.installer.ZendeNoUninstallAction;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

public class InstallerHost
{
    /**
     * The first argument picks the mode: "install" evaluates scripts 29 to 34, while "uninstall"
     * evaluates script 35 and then runs the uninstall action, printing its boolean result.
     * Anything else, including "uninstall" with no directory, prints the usage line to standard
     * error.
     */
    public static void main(String[] args)
        throws Exception
    {
        List<String> words = Arrays.asList(args);
        if (args.length > 0 && args[0].equals("install")) {
            // subList(1, …) drops the mode word, so "install unattended createDesktopLinkAction"
            // gives the words [unattended, createDesktopLinkAction]; no installation directory is
            // set.
            Context context = context(words.subList(1, args.length), null);
            print("checkbox 29 visible", checkboxVisible(new I4jScript_Internal_29(), context));
            print("checkbox 30 visible", checkboxVisible(new I4jScript_Internal_30(), context));
            print("file association", condition(new I4jScript_Internal_31(), context));
            print("quick launch icon", condition(new I4jScript_Internal_32(), context));
            print("desktop link", condition(new I4jScript_Internal_33(), context));
            print("execute launcher", condition(new I4jScript_Internal_34(), context));
        }
        else if (args.length > 1 && args[0].equals("uninstall")) {
            // subList(2, …) drops both the mode and the directory, so "uninstall /opt/app
            // forUpgrade removeLicense" gives the directory /opt/app and the words [forUpgrade,
            // removeLicense].
            Context context = context(words.subList(2, args.length), new File(args[1]));
            print("remove license", condition(new I4jScript_Internal_35(), context));
            // The cast succeeds because the proxy implements both context interfaces.
            print("uninstall", new ZendeNoUninstallAction().uninstall((UninstallerContext)context));
        }
        else {
            System.err.println("usage: install [unattended] [VARIABLE...] | uninstall DIR [forUpgrade] [VARIABLE...]");
        }
    }

    // words: the installer variables that are true, and "unattended" or "forUpgrade"
    static Context context(List<String> words, File installationDirectory)
    {
        // One proxy implements both InstallerContext and UninstallerContext, so the same object
        // serves the install scripts and the uninstall action. A variable is true exactly when its
        // name appears in words, and any variable not listed reads false. Only these five methods
        // are answered; any other call throws UnsupportedOperationException naming the method, so
        // code that needs more of the context fails instead of receiving a default.
        return (Context)Proxy.newProxyInstance(InstallerHost.class.getClassLoader(),
            new Class[] {InstallerContext.class, UninstallerContext.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getBooleanVariable": return words.contains(args[0]);
                    case "isUnattended": return words.contains("unattended");
                    case "isUninstallForUpgrade": return words.contains("forUpgrade");
                    case "getInstallationDirectory": return installationDirectory;
                    // Each call builds a new progress proxy, and all of them print to the same
                    // output.
                    case "getProgressInterface": return progress();
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });
    }

    /**
     * A form-component script receives the checkbox as its second argument and a two-element
     * parameter array. Visibility is read after evaluation, so whatever the script set on the
     * component is what gets reported.
     */
    static boolean checkboxVisible(Script script, Context context)
        throws Exception
    {
        CheckboxComponent checkbox = new CheckboxComponent();
        script.evaluate(context, checkbox, new Object[] {null, null});
        return checkbox.isVisible();
    }

    /**
     * A condition script's result is cast to Boolean and unboxed, so a non-Boolean result throws
     * ClassCastException and a null result throws NullPointerException.
     */
    static boolean condition(Script script, Context context)
        throws Exception
    {
        return (Boolean)script.evaluate(context, null, null);
    }

    private static ProgressInterface progress()
    {
        return (ProgressInterface)Proxy.newProxyInstance(InstallerHost.class.getClassLoader(),
            new Class[] {ProgressInterface.class},
            (proxy, method, args) -> {
                // matches() must match the whole name, so only these three setters print, with
                // "set" removed; for example, setPercentCompleted(40) prints "PercentCompleted:
                // 40". Every call returns null.
                if (method.getName().matches("set(StatusMessage|DetailMessage|PercentCompleted)")) {
                    print(method.getName().substring(3), args[0]);
                }
                return null;
            });
    }

    private static void print(String name, Object value)
    {
        System.out.println(name + ": " + value);
    }
}
