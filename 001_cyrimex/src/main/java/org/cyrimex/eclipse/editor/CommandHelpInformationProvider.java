/*
 * Resolves a command name to a help URL by appending a help file to "de/CyriMex/" and passing the
 * result to the plugin's getHelpURL. A help file recorded for the command in the inherited
 * information map takes priority. The fixed map here is used only when that map lacks the command
 * or gives no help file for it. main prints, in each direction, the names found in only one of the
 * two sources.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableMap;

import java.util.HashSet;
import java.util.Set;

import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.internal.CommandInformationProvider;
import org.cyrimex.parser.internal.ParameterCollectionInformation;

public class CommandHelpInformationProvider extends CommandInformationProvider {

    /**
     * Help file names may carry an anchor, as Path's does, and are appended to the folder
     * unchanged.
     */
    private static final ImmutableMap<String, String> commandToHelp =
            new ImmutableMap.Builder<String, String>()
                    .put("ClearReference", "iv0101.htm") //$NON-NLS-1$ //$NON-NLS-2$
                    .put("Dump", "iv0612.htm") //$NON-NLS-1$ //$NON-NLS-2$
                    .put("Help", "iv0705.htm") //$NON-NLS-1$ //$NON-NLS-2$
                    .put("Path", "iv0237.htm#path") //$NON-NLS-1$ //$NON-NLS-2$
                    .put("SaveCollection", "iv0084.htm") //$NON-NLS-1$ //$NON-NLS-2$
                    .put("SetReference", "iv0100.htm") //$NON-NLS-1$ //$NON-NLS-2$
                    .build();

    public static String getHelpForCommand(String command) {
        // Example: if the information map has no help file for "Dump", the lookup falls through
        // and "de/CyriMex/iv0612.htm" goes to getHelpURL. A name found in neither source returns
        // null.
        if (infoMap.containsKey(command)) {
            String helpFile = ((ParameterCollectionInformation) infoMap.get(command)).getHelpFile();
            if (helpFile != null) {
                return InstantEditorPlugin.getHelpURL("de/CyriMex/" + helpFile); //$NON-NLS-1$
            }
        }
        if (commandToHelp.containsKey(command)) {
            return InstantEditorPlugin.getHelpURL("de/CyriMex/" + commandToHelp.get(command)); //$NON-NLS-1$
        }
        return null;
    }

    public static void main(String[] args) {
        Set<String> parameterSet = CommandInformationProvider.getInformationForCommands().keySet();
        Set<String> helpSet = commandToHelp.keySet();

        // Each difference is computed on a fresh HashSet, because removing from a map's key set
        // would act on the map itself.
        Set<String> testSet = new HashSet<String>(parameterSet);
        testSet.removeAll(helpSet);
        System.out.println("In parameter, not in help: " + testSet);
        testSet = new HashSet<String>(helpSet);
        testSet.removeAll(parameterSet);
        System.out.println("In help, not in parameter: " + testSet);
    }
}
