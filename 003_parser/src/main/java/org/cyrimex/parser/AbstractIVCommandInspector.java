package org.cyrimex.parser;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.cyrimex.parser.internal.CommandInformationProvider;
import org.cyrimex.parser.internal.ParameterCollectionInformation;
import org.cyrimex.parser.internal.ParameterInformation;
import org.cyrimex.parser.internal.ParameterList;
import org.cyrimex.parser.internal.WidgetInformationProvider;
import org.cyrimex.parser.model.IModelInformationProvider;
import org.cyrimex.parser.model.Module;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.model.Window;
import org.cyrimex.parser.problems.AmbiguousWidgetException;

public abstract class AbstractIVCommandInspector extends AbstractTreeParser {
    private static final String STACK = "STACK";

    public AbstractIVCommandInspector(TreeNodeStream input) {
		this(input, new RecognizerSharedState());
	}

	public AbstractIVCommandInspector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

    /**
     * Get for each defined Function a List of possible parameters
     */
    private static final ImmutableMap<String, ParameterCollectionInformation> possibleParametersForCommand = CommandInformationProvider
            .getInformationForCommands();

    private static final ImmutableSet<String> commandNames = possibleParametersForCommand.keySet();
	
    /** Map for deprecated commands with proposal */
    private static final ImmutableMap<String, String> deprecatedCommands = new ImmutableMap.Builder<String, String>()
                .put("AddIndex", "CX_INDEX_MANAGER::Add...Index")
                .put("ClearReference", "Unlink")
                .put("DropIndex", "CX_INDEX_MANAGER::Drop...Index")
                .put("GarbageColl", "CX_GARBAGE_MANAGER::GarbageColl")
                .put("IncrCounter", "CX_COUNTER::FormattedDelegatedIncr")
                .put("DecrCounter", "CX_COUNTER::FormattedDelegatedDecr")
                .put("CounterValue", "CX_COUNTER::DelegatedGetFormattedValue")
                .put("Insert", "Link")
                .put("KeepGarbage", "CX_GARBAGE_MANAGER::KeepGarbage")
                .put("Profile", "CX_PROFILE_MANAGER::Start")
                .put("Push", "(StatementName)")
                .put("SaveCollection", "CX_OBJECT_MANAGER::SaveCollection")
                .put("SetReference", "Link")
                .build();

	/** Map for deprecated methods */
	private static final ImmutableMap<String, String> deprecatedMethods = new ImmutableMap.Builder<String, String>()
	        .put("Compile", "CXI_OBJECT::CompileProcedure")
	        .put("CompileOverride", "CXI_OBJECT::CompileOverrideProcedure")
	        .build();
	
	/** List of deprecated commands */
	private static final ImmutableSet<String> deprecatedCommandNames = deprecatedCommands.keySet();

	private static final ImmutableSet<String> basicTypes = new ImmutableSet.Builder<String>()
	        .add("BOOLEAN",
	             "INTEGER",
	             "INVALID",
	             "ML_STRING",
	             "MULTIPLE_STRING",
	             "NULL",
	             "PROCEDURE",
	             "STRING")
	        .build();
	
	private static final ImmutableSet<String> genericTypes = new ImmutableSet.Builder<String>()
            .add("COLLECTION",
                 "VECTOR")
            .build();
	
	private static final ImmutableSet<String> predefinedClasses = new ImmutableSet.Builder<String>()
			.add("CX_AUDIT_ELEMENT",
                 "CX_AUDIT_MANAGER",
                 "CX_DIALLING_RULE",
                 "CX_DLL_INFO",
                 "CX_FILE_INFO",
                 "CX_HOLIDAY",
                 "CX_HOTKEY_MANAGER",
                 "CX_HOTKEY",
                 "CX_MESSAGE_INFO",
                 "CX_META_CLASS",
                 "CX_META_FILE",
                 "CX_MSG_RECEIVER",
                 "CX_OBJECT_MANAGER",
                 "CX_PATH_LITERAL",
                 "CX_PROFILE_MANAGER",
                 "CX_QUERY_EXPR",
                 "CX_QUERY_MANAGER",
                 "CX_SORT",
                 "CX_STATISTICS",
                 "CX_STRING",
                 "CX_SYSTEM_OBJECT",
                 "CX_TEST_OBJECT",
                 "CX_VESSEL",
                 "CX_WIDTH_ELEMENT",
                 "CXI_LITERAL_USAGE",
                 "CXI_MODULE",
                 "CXI_OBJECT",
                 "CXI_TEXT_LITERAL",
                 "CXI_WINDOW_OBJECT",
                 "CXS_CLUSTER",
                 "CXS_DATABASE",
                 "CXS_DOCUMENT",
                 "CXS_DATAFIELD",
                 "CXS_DOMAIN",
                 "CXS_LAYER",
                 "CXS_QUERY_FUNCTION",
                 "CXS_REP_COLLECTION",
                 "CXS_SEGMENT")
			.build();
	
	private static final ImmutableSet<String> types = new ImmutableSet.Builder<String>()
			.addAll(basicTypes)
			.addAll(genericTypes)
			.addAll(predefinedClasses)
			.add("[",
                 "]",
                 "ACCESS_DENIED",
                 "CURSOR",
                 "FLAG",
                 "INDEX_PATH",
                 "INSTRUCTION",
                 "MARKER",
                 "OBJECT",
                 "PERSISTENT_OBJECT",
                 "TRANSIENT_OBJECT")
			.build();
	
	private static final ImmutableSet<String> managerTypes = new ImmutableSet.Builder<String>()
			.add("ACCESS_CONTROL",
                 "AS",
                 "AUDIT",
                 "COM",
                 "CORBA",
                 "COUNTER",
                 "GARBAGE",
                 "HOTKEY",
                 "INDEX",
                 "LICENSE",
                 "LOOSE_REF",
                 "OBJECT",
                 "PHONE",
                 "PRESENTATION",
                 "PRINTER",
                 "PROFILE",
                 "QUERY",
                 "REMOTE",
                 "SYSTEM",
                 "TRACE",
                 "TRANSACTION",
                 "WEB_SERVICE")
			.build();
	
	private static final ImmutableSet<String> representationTypes = new ImmutableSet.Builder<String>()
			.add("TINYARRAY",
                 "PACKED_LIST",
                 "PTR_HASH",
                 "PTR_BAG",
                 "ORDERED_PTR_HASH",
                 "CHAINED_LIST",
                 "IXONLY",
                 "IXONLY_BC",
                 "DYN_HASH",
                 "DYN_BAG",
                 "VDYN_HASH_REF",
                 "VDYN_BAG_REF")
			.build();
	
	private static final ImmutableSet<String> collectionTypes = new ImmutableSet.Builder<String>()
			.add("SET",
                 "BAG",
                 "LIST",
                 "ARRAY")
			.build();
	
	private static final ImmutableSet<String> charsets = new ImmutableSet.Builder<String>()
			.add("OEM_CHARSET",
                 "ANSI_CHARSET",
                 "BALTIC_CHARSET",
                 "CHINESEBIG5_CHARSET",
                 "DEFAULT_CHARSET",
                 "EASTEUROPE_CHARSET",
                 "GB2312_CHARSET",
                 "GREEK_CHARSET",
                 "HANGUL_CHARSET",
                 "MAC_CHARSET",
                 "RUSSIAN_CHARSET",
                 "SHIFTJIS_CHARSET",
                 "SYMBOL_CHARSET",
                 "TURKISH_CHARSET",
                 "VIETNAMESE_CHARSET",
                 "JOHAB_CHARSET",
                 "ARABIC_CHARSET",
                 "HEBREW_CHARSET")
			.build();
	
	/** Patterns for parameters */
	private static final Pattern FILENAME_PATTERN = Pattern.compile("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)?");
	private static final Pattern ID_PATTERN = Pattern.compile("[a-zA-Z]\\w*");
	
	/** Members are set by command initialize */
	private Module module = null;
	private IModelInformationProvider model = null;

	
	public void initialize(String initialSource, String moduleName, IModelInformationProvider model) {
		
		/**
		 * Set members.
		 */
		this.model = model;
		// module is null if the model does not know moduleName. Later checks call methods on
		// module, so this must be a known module.
		this.module = model.getModuleByName(moduleName);
		super.moduleName = moduleName;
		super.initialSource = initialSource;
	}

	/**
	 * Checks if the given command (string) is a known command.
	 * 
	 * @param command command to be checked
	 * @return true if command is known
	 */
	public static boolean isCommand(String command) {
		
		return commandNames.contains(command) || deprecatedCommandNames.contains(command);
	}

	/**
	 * Checks if the given command (string) is a deprecated command.
	 * 
	 * @param command command to be checked
	 * @return true if command is deprecated
	 */
	public static boolean isDeprecatedCommand(String command) {
		
		return deprecatedCommandNames.contains(command);
	}

	/**
	 * Returns the deprecated commands proposal. If the given command is unknown
	 * or not deprecated, null is returned.
	 * 
	 * @param deprecatedCommand
	 * @return the proposal for the deprecated command
	 */
	public static String getDeprecatedCommandProposal(String deprecatedCommand) {
		
		return deprecatedCommands.get(deprecatedCommand);
	}

	
	/**
	 * @return the set of command names
	 */
	public static Set<String> getCommandNames() {
		
		// A fresh mutable set is returned, so callers can change it without touching the static
		// sets.
		Set<String> names = new HashSet<String>();
		
		names.addAll(commandNames);
		names.addAll(deprecatedCommandNames);
		
		return names;
	}
	
	/**
	 * @return the whole set of known types (basic, generic, special)
	 */
	public static Set<String> getTypes() {
		
		return types;
	}
	
	/**
	 * @return the set of known manager types
	 */
	public static Set<String> getManagerTypes() {
		
		return managerTypes;
	}
	
	/**
	 * @return the set of known representation types
	 */
	public static Set<String> getRepresentationTypes() {
		
		return representationTypes;
	}

	/**
	 * @return the set of known collection types
	 */
	public static Set<String> getCollectionTypes() {
		
		return collectionTypes;
	}

	/**
	 * @return the set of known charsets
	 */
	public static Set<String> getCharsets() {
		
		return charsets;
	}

	/**
	 * Checks if the given type (string) is a known type.
	 * 
	 * @param type type to be checked
	 * @param model the model used to look up class names
	 * @return true if type is known
	 */
	static final Pattern combinedTypePattern = Pattern.compile("(\\w+)<([\\w<>]+)>");
	/**
	 * A type is a known name, a model class, or a generic type with one argument that is itself a
	 * type. For example, COLLECTION<VECTOR<STRING>> is accepted recursively, and the inner pattern
	 * allows nested angle brackets.
	 */
	public static boolean isType(String type, IModelInformationProvider model) {

		if (types.contains(type) || model.isClassname(type)) {
			return true;
		} else {
			Matcher matcher = combinedTypePattern.matcher(type);
			
			if (matcher.matches()) {
				// Only COLLECTION and VECTOR may take a type argument. Something like
				// STRING<INTEGER> is rejected.
				return genericTypes.contains(matcher.group(1)) && isType(matcher.group(2), model);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * The proposal is null when the token is not in the deprecated commands map.
	 */
	protected void deprecatedStatement(Token deprecatedToken) {

        String deprecated = deprecatedToken.getText();
        String proposal = getDeprecatedCommandProposal(deprecated);
        String[] parameters = { deprecated, proposal };

        publishProblem(303, deprecatedToken, parameters);
    }

	/**
	 * @param commandRoot the statement
	 */
	protected void inspectCommand(CommonTree commandRoot) {

		/*-
		 * Get the attributes of the command.
		 */
		CommonTree root = (CommonTree) commandRoot.getChild(0);
		Token commandToken = root.getToken();
		// Only the first child's token is read; the remaining children of commandRoot are the
		// parameters, in source order.
		String commandName = commandToken.getText();
		int paramCount = commandRoot.getChildCount() - 1; // the first child is the command itself

		/*-
		 * Is this a parameter command (get additional information).
		 */
		if (commandNames.contains(commandName)) {
			
			/*-
			 * Get the possible parameter sets.
			 */
			List<ParameterList> paraList = possibleParametersForCommand.get(commandName).getPossibleParameters();
			boolean falseParams = true;
			
			int failedParameter = 0;
			
			Set<ParameterInformation> posParams = new HashSet<ParameterInformation>(); // set of parameter items on
			                                                                           // position failedParameter in
			                                                                           // the parameter lists
			String givenParams = null;
			
			Window currentWindow = null;

            /*-
             * Whether a parameter list matches or not is stored in falseParams (false if a list
             * matches).
             * If the list does not match, then failedParameter stores the position, where it
             * failed and givenParams holds the corresponding parameter.
             */
			l1: for (ParameterList posParameter : paraList) {
				
				if (paramCount != posParameter.size()) {
					
					falseParams = true;
					continue;
					
				} else {
					
					/*-
					 * Parameter at position Index is allowed (lets assume now that this is the correct parameter
					 * list)
					 */
					falseParams = false;
					// failedParameter only grows across lists, so posParams and givenParams always
					// describe the furthest position any same-size list reached before failing.
					if (failedParameter == 0) {
						failedParameter = 1;
					}
					
					/*-
					 * Test all parameters for validity.
					 */
					for (int i = 0;  i < posParameter.size(); i++) {
						// the posParaInfo stands at position i of the current list
						ParameterInformation posParaInfo = posParameter.get(i);
						CommonTree parameterTree = (CommonTree) commandRoot.getChild(i + 1);
						
						// The window is resolved before this parameter is checked, so later widget
						// parameters in the same list are looked up in that window. It stays set
						// for the following lists too.
						if (posParaInfo.type == SymbolType.WINDOW) {
							
                            /*-
                             * this parameter defines the current scope of the statement
                             */
                            String windowName = getText((CommonTree) commandRoot.getChild(i + 1));
                            currentWindow = getCurrentWindow(commandRoot, windowName);
                        }
						
						boolean fits = true;
				        // A NIL token (type 143) or the text STACK can fit a parameter without
				        // naming a symbol, so such nodes are never marked with a symbol type.
				        boolean referenceTypeParameter =
                                parameterTree.getType() == CyriMexParser.NIL
                                || "STACK".equals(parameterTree.getText());
						try {
							// check if the parameter at position i fits
							fits = tokenFitsParameterInfo(posParaInfo, parameterTree, currentWindow);
							
							if (fits && !referenceTypeParameter) {
								markRecognizedParameter(posParaInfo, parameterTree);
							}
                        } catch (AmbiguousWidgetException e) {
                            // An ambiguous widget is reported for every kind except
                            // WIDGET_CLASS_AWARE. In both cases fits stays true, so the list can
                            // still match.
                            if (posParaInfo.type != SymbolType.WIDGET_CLASS_AWARE) {
                                String[] parameters = { e.getChildID(), commandToken.getText() };
                                publishProblem(198, commandToken, parameters);
                            }
                        }
						// beyond the parameter from the command
						if ((paramCount < i + 1) || (!fits)) {
							
							falseParams = true;
							/*-
							 * Because of the above "if", this is the highest failedParameter - thus
							 * remember all involved elements and the given parameter token.
							 */
							if (failedParameter == (i + 1)) {
								posParams.add(posParaInfo);
								givenParams = getText(parameterTree);
							}
							continue l1;
							
						} else if ((i + 1) < posParameter.size()) {
							
							/*-
							 * Parameter list matches at least up to item i.
							 */
							if (failedParameter == (i + 1)) {
								failedParameter = i + 2;
								// no need to remember the parameter infos from this parameter onwards anymore
								posParams.clear();
							}
						}
					} // parameter traversal
					
					/*-
					 * When we reach that point, we have a matching parameter list. But the matching list could be
					 * deprecated.
					 */
					if (posParameter.isDeprecated()) {
						publishProblem(307, commandToken);
					}
					falseParams = false;
					break;

				}
			} // command parameter list traversal
			
			/*-
			 * Categorize the failed parameter list.
			 */
			if (falseParams) {
				/*-
				 * Check for known special cases.
				 */
				// if a special case matched, then reduce problem information to a minimum!
				
				// MESSAGE
				if (posParams.toString().contains("MESSAGE") && ID_PATTERN.matcher(givenParams).matches()) {
					
					String[] parameters = { givenParams };
					publishProblem(103, commandToken, parameters);
					return;
					
					// WINDOW
				} else if (posParams.toString().contains("WINDOW") && ID_PATTERN.matcher(givenParams).matches()) {
					
					int problemType = -1;
					String parameter = givenParams;
					
					// NIL as a window is reported against the command name rather than against the
					// parameter text.
					if ("NIL".equals(givenParams)) {
						
						problemType = 164;
						parameter = commandToken.getText();
					} else {
						
						if (module.isTriggered()) {
							problemType = 116;
						} else {
							problemType = 118;
						}
					}
					
					String[] parameters = { parameter };
					
					publishProblem(problemType, commandToken, parameters);
					return;
					
					// WIDGET
				} else if (posParams.toString().contains("WIDGET") && ACCESS_PATH_PATTERN.matcher(givenParams).matches()) {
					
					String windowName;
					// Child 1 is the first parameter. When it is NIL, the window comes from the
					// surrounding tree and is computed here if no WINDOW parameter set it.
					if (commandRoot.getChild(1).getType() == CyriMexParser.NIL) {
						
						if (currentWindow == null) {
							currentWindow = CyriMexTreeAlgorithms.getCurrentWindow(module, commandRoot);
						}
						windowName = currentWindow.getName();
						
					} else {
						
						windowName = getText((CommonTree) commandRoot.getChild(1));
					}
					
					String[] parameters = { givenParams, windowName };
					
					int problemType = -1;
					if (module.isTriggered()) {
						problemType = 117;
					} else {
						problemType = 119;
					}
					
					publishProblem(problemType, commandToken, parameters);
					return;
				}
				
				// failedParameter stays 0 only when no candidate list had the given parameter
				// count.
				if (failedParameter == 0) {
					// Generic unknown command with parameters
					publishProblem(161, commandToken);
					return;

				} else {
					// Parameter <parameter> of command <command> shall be of type <type>
					String[] parameters = { commandToken.getText(), posParams.toString(), givenParams };
					publishProblem(162, commandToken, parameters);
				}
			}

		} else if (!isDeprecatedCommand(commandName)) {
			/*-
			 * We have an unknown command. Check if == 0 parameters are given.
			 */
			if (paramCount == 0) {
				publishProblem(101, commandToken);
			} else {
				publishProblem(105, commandToken);
			}
		} else {
			deprecatedStatement(commandToken);
		}
	}

	private Window getCurrentWindow(CommonTree commandRoot, String windowName) {

		Window currentWindow;
		
		// A null or NIL window name means the statement's scope is taken from the enclosing tree.
		if ((windowName == null) || windowName.equals("NIL")) {
		    /*-
		     * First parameter is NIL
		     */
		    currentWindow = CyriMexTreeAlgorithms.getCurrentWindow(module, commandRoot);
		} else {
		    // STACK gives no static window, so widget checks against a null window accept any
		    // widget.
		    if (!STACK.equals(windowName)) {

			    // A window declared in the module is preferred over an inherited one of the same
			    // name.
			    currentWindow = module.getWindow(windowName);
			    if (currentWindow == null) {
			        currentWindow = module.getInheritedWindow(windowName);
			    }
		    } else {
		        currentWindow = null;
		    }
		}

		return currentWindow;
	}

	private void markRecognizedParameter(ParameterInformation posParaInfo, CommonTree parameterTree) {

	    // The WINDOW mark is set on both the node and its first child, so the parameter node is
	    // expected to have at least one child.
	    if (posParaInfo.type == SymbolType.WINDOW) {
            ((CyriMexTree) parameterTree).setSymbolType(SymbolType.WINDOW);
            ((CyriMexTree) parameterTree.getChild(0)).setSymbolType(SymbolType.WINDOW);
            
        } else if (posParaInfo.type == SymbolType.WIDGET || posParaInfo.type == SymbolType.WIDGET_CLASS_AWARE) {

            CyriMexTreeAlgorithms.markWidget((CyriMexTree) parameterTree);
            
        } else if (posParaInfo.type == SymbolType.PROCEDURE) {
            CyriMexTreeAlgorithms.markMacro((CyriMexTree) parameterTree);
            
        } else if (posParaInfo.type == SymbolType.MESSAGE) {
            CyriMexTreeAlgorithms.markMessage((CyriMexTree) parameterTree);
        }
    }

    private boolean tokenFitsParameterInfo(
			ParameterInformation posParaInfo, CommonTree parameterTree, Window currentWindow) throws AmbiguousWidgetException {

		String paramText = getText(parameterTree);
		String wantedText = posParaInfo.value;
		Token parameterToken = parameterTree.getToken();

		if (tokenFitsParameterType(posParaInfo, parameterToken, paramText, currentWindow)) {
			/*-
			 * parameter type at place i fits
			 */
			// e.g. SET_TRUE(FirstName) - wantedText is the text which should occur
			if (wantedText == null || wantedText.equals(paramText)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * @param tree a tree node
	 * @return the text for any node -> reading the text from the children in order to handle deeply nested expressions
	 */
	private String getText(CommonTree tree) {
		
		String paramText;
		
		// For these node types the text is cut from the input stream between the first and last
		// child tokens, so inner whitespace and line breaks are kept as written. The node must
		// have at least one child, and every child token must be a CommonToken.
		if ((tree.getToken().getType() == CyriMexParser.MESSAGE_ID) || (tree.getType() == CyriMexParser.FORMAT_FLAGS)
		        || (tree.getType() == CyriMexParser.DIALOG_FLAGS)) {
			/*-
			 * there can be spaces and linebreaks surrounding the expression, which are ignored in the AST
			 * - read the characters between startIndex and stopIndex in order to get quasi the original text
			 */
			Token firstChild = ((CommonTree) tree.getChild(0)).getToken();
			Token lastChild = ((CommonTree) tree.getChild(tree.getChildCount() - 1)).getToken();
			
			int startIndex = ((CommonToken) firstChild).getStartIndex();
			int stopIndex = ((CommonToken) lastChild).getStopIndex();
			
			paramText = firstChild.getInputStream().substring(startIndex, stopIndex);
			
		} else {
			paramText = tree.getText();
		}
		return paramText;
	}

	/**
	 * Check if parameter i type fits to IVGrammarParameterWrapper
	 * 
     * @param posParaInfo part of parameterlist
     * @param parameterToken token with parameter
     * @param paramText token text
     * @param currentWindow - the window which needs to be checked. <code>null</code> only for background processing.
     * @return 
     *         true if the parameter at position i is compatible with the expected parameter
	 * @throws AmbiguousWidgetException 
	 */
	private boolean tokenFitsParameterType(ParameterInformation posParaInfo,
			Token parameterToken, String paramText, Window currentWindow) throws AmbiguousWidgetException {
		
	    // STACK fits every parameter type, because the value is only known at run time.
	    if (paramText.equals(STACK)) {
	        // this must not be checked for declaration of parameters
	        return true;
	    }
	    
		switch (posParaInfo.type) {
		
            case ACCESS_PATH:
                if (parameterToken.getType() == CyriMexParser.ACCESS_PATH) {
                    return true;
                }
				break;

            case MODULE:
                if (model.getModuleByName(paramText) != null) {
                    return true;
                }
			    break;

            case PROCEDURE:
                if (module.getMergedProcedureNames().contains(paramText)) {
                    return true;
                }
                break;

            case MESSAGE:
				// Review: validity of message if it is an unquoted string with a reserved
				// word or an identifier
				switch (parameterToken.getType()) {
				
                    case CyriMexParser.ID:
                    case CyriMexParser.ACCESS_PATH:
                        if (module.isMessage(paramText)) {
                            return true;
                        }
                        break;

                    case CyriMexParser.MESSAGE_ID:
                        return true;

                    default:
                        // do nothing
                        break;
                }
				break;

            case WINDOW:
                if ((module.getWindow(paramText) != null) || (module.getInheritedWindow(paramText) != null)) {
                    return true;
                }
                break;

            case WIDGET:
            case WIDGET_CLASS_AWARE:
            // With no current window, any widget name is accepted.
            if (currentWindow == null) {
                return true;
            } else {
                List<Widget> widgetsForID = module.getWidgetsForID(currentWindow.getName(), paramText);
                switch (widgetsForID.size()) {
                case 0:
                    return false;
                case 1:
                    return true;
                default:
                    // Several widgets with the same ID count as ambiguous only when the first two
                    // come from the same module. Duplicates from different modules are accepted as
                    // a match.
                    if (widgetsForID.get(0).getModule().equals(widgetsForID.get(1).getModule())) {
                        throw new AmbiguousWidgetException(paramText, currentWindow, widgetsForID.get(0).getParent()
                                .toString());
                    } else {
                        return true;
                    }
                }
            }

            // The WIDGET cases above always return or throw, so they never fall through into
            // VARIABLE.
            case VARIABLE:
                if (parameterToken.getType() == CyriMexParser.VARIABLE) {
                    return true;
                }
                break;

            case STACK:
                if (paramText.equals(STACK)) {
                    return true;
                }
                break;

            case CLASS:
                if (model.isClassname(paramText)) {
                    return true;
                }
                break;

            case NIL:
                if (parameterToken.getType() == CyriMexParser.NIL) {
                    return true;
                }
                break;

            case INT:
            case HEX:
                if (parameterToken.getType() == CyriMexParser.INT 
                    || parameterToken.getType() == CyriMexParser.HEX) {
                    return true;
                }
				break;

            case BOOLEAN:
                if (parameterToken.getType() == CyriMexParser.BOOLEAN) {
                    return true;
                }
			break;

            case TRANSFORM_TABLE:
                if (parameterToken.getType() == CyriMexParser.STRING_LITERAL
                    || parameterToken.getType() == CyriMexParser.ID
                    || (parameterToken.getType() == CyriMexParser.ACCESS_PATH
                        && !parameterToken.getText().contains("."))) {
                    return true;
                }
			break;

            case STRING:
                if (parameterToken.getType() == CyriMexParser.STRING_LITERAL) {
                    return true;
                }
            break;

            case CLASS_METHOD:
		        // A deprecated method name is reported but still checked as an identifier by
		        // falling through to ID, so it can still match.
		        if (deprecatedMethods.containsKey(paramText)) {
		            String [] parameters = {paramText, deprecatedMethods.get(paramText)};
		            publishProblem(303, parameterToken, parameters);
		        }
			//In this case: no break - process with next case!
			case ID:
			    if (parameterToken.getType() == CyriMexParser.ID
			            || parameterToken.getType() == CyriMexParser.ACCESS_PATH) {
                    return true;
                }
			    break;
			
			case FILENAME:
                if (parameterToken.getType() == CyriMexParser.STRING_LITERAL
                    || FILENAME_PATTERN.matcher(paramText).matches()) {
                    return true;
                }
			    break;
			    
            case TYPE:
                if (types.contains(paramText)) {
                    return true;
                }
                break;

            case WIDGET_TYPE:
                if (WidgetInformationProvider.getInformationForWidgets().containsKey(paramText)) {
                    return true;
                }
			    break;

            case MANAGER_TYPE:
                if (managerTypes.contains(paramText)) {
                    return true;
                }
                break;

            case REP_TYPE:
                if (representationTypes.contains(paramText)) {
                    return true;
                }
                break;

            case COLLECTION_TYPE:
                if (collectionTypes.contains(paramText)) {
                    return true;
                }
                break;

            case FORMAT_FLAGS:
                if (parameterToken.getType() == CyriMexParser.FORMAT_FLAGS) {
                    return true;
                }
                break;

            case DIALOG_FLAGS:
                // Unlike the other cases, this one decides directly, with no fallback to the final
                // false.
                return (parameterToken.getType() == CyriMexParser.DIALOG_FLAGS);

            case FLAG:
            	return true;
            	
            case SEGMENT:
            	return model.isSegment(paramText);
            	
            case SLOT:
            	// TODO Check for valid slot configurations
            	return true;
			
			// Unknown parameter types are logged and accepted, so an unhandled type never makes a
			// list fail.
			default:
                ParserLogging.getDefault().log(String.format("Unhandled type: \"%s\"", posParaInfo.type));
				return true;
		}

		return false;
	}
	
	
	/**
	 * Prints the parameter commands that are also listed as deprecated.
	 * 
     * @param args Arguments
	 */
	public static void main(String[] args) {
		
		Set<String> parameterCommands = new HashSet<String>();
		parameterCommands.addAll(commandNames);
		// Keeps only names that are both parameter commands and deprecated. Those take the
		// parameter path in inspectCommand and never produce the replacement proposal.
		parameterCommands.retainAll(deprecatedCommandNames);
		
		if (parameterCommands.size() == 0) {
			System.out.println("No deprecated parameter-Commands included.");
		} else {
			System.out.println("The following parameter-commands are deprecated:");
			System.out.println(parameterCommands);
		}
	}

}
