/*
 * Builds integration records in both the system and the user preference trees, each a node under
 * the action's integration node that holds a file path, a type and the canonical path of the
 * installation that made it, and writes the matching files to disk. It then runs the uninstall
 * action for one installation and checks what is left. The record and file from another
 * installation must remain, while this installation's file and directory records are removed with
 * their files and the backup is restored over the file it replaced.
 */
import com.install4j.api.context.UninstallerContext;
import com.zendeno.installer.ZendeNoUninstallAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.prefs.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ZendeNoUninstallActionTest
{
    static {
        // without its .systemPrefs folder, the system root falls back to the one in java.home
        new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs").mkdirs();
    }

    /**
     * Static initialisers run in source order, so the .systemPrefs folder exists before
     * systemRoot() is first called here.
     */
    private static final Preferences[] ROOTS = {Preferences.systemRoot(), Preferences.userRoot()};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Flushes the node so the record is stored before the action reads it. A null content writes
     * no file, which leaves the caller to create directories. The file is returned so it can serve
     * as a parent.
     */
    private static File record(Preferences root, String entry, File file, String type, File origin, String content)
        throws Exception
    {
        Preferences node = root.node(ZendeNoUninstallAction.INTEGRATION_FILES_NODENAME + "/" + entry);
        node.put(ZendeNoUninstallAction.ATTRIBUTE_NAME, file.getPath());
        node.put(ZendeNoUninstallAction.ATTRIBUTE_TYPE, type);
        node.put(ZendeNoUninstallAction.ATTRIBUTE_ORIGIN, origin.getCanonicalPath());
        node.flush();
        if (content != null) {
            Files.write(file.toPath(), content.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void removesTheIntegrationsOfThisInstallationOnly()
        throws Exception
    {
        File installation = folder.newFolder("installation");
        File other = folder.newFolder("other");
        for (Preferences root : ROOTS) {
            // The folder is named "true" or "false" after isUserNode(), which keeps the files of
            // the two trees apart.
            File ide = folder.newFolder(String.valueOf(root.isUserNode()));
            record(root, "file", new File(ide, "plugin.xml"), ZendeNoUninstallAction.TYPE_FILE, installation, "zendeno");
            record(root, "backup", new File(ide, "config.xml"), ZendeNoUninstallAction.TYPE_BACKUP, installation, "zendeno");
            // The backup holds "original" beside config.xml, which holds the installed content;
            // after uninstall, config.xml must contain "original" again.
            Files.write(new File(ide, "config.xml" + ZendeNoUninstallAction.BACKUP_SUFFIX).toPath(), "original".getBytes("UTF-8"));
            record(root, "foreign", new File(ide, "foreign.xml"), ZendeNoUninstallAction.TYPE_FILE, other, "other");
            File dir = record(root, "dir", new File(ide, "zendeno"), ZendeNoUninstallAction.TYPE_DIR, installation, null);
            // mkdirs creates both zendeno and lib, so the nested directory records point at real
            // directories.
            assertTrue(record(root, "subdir", new File(dir, "lib"), ZendeNoUninstallAction.TYPE_DIR, installation, null).mkdirs());
        }

        // With no words, the context is neither unattended nor for upgrade.
        UninstallerContext context = (UninstallerContext)InstallerHost.context(Collections.emptyList(), installation);
        assertTrue(new ZendeNoUninstallAction().uninstall(context));

        for (Preferences root : ROOTS) {
            File ide = new File(folder.getRoot(), String.valueOf(root.isUserNode()));
            // Only "foreign" may remain among the children, so all four records of this
            // installation must be deleted.
            assertEquals(Arrays.asList("foreign"), Arrays.asList(root.node(ZendeNoUninstallAction.INTEGRATION_FILES_NODENAME).childrenNames()));
            assertTrue(new File(ide, "foreign.xml").exists());
            assertFalse(new File(ide, "plugin.xml").exists());
            assertEquals("original", new String(Files.readAllBytes(new File(ide, "config.xml").toPath()), "UTF-8"));
            assertFalse(new File(ide, "config.xml" + ZendeNoUninstallAction.BACKUP_SUFFIX).exists());
            assertFalse(new File(ide, "zendeno").exists());
        }
    }
}
