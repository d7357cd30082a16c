package org.cyrimex.parser;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeNodeStream;
import org.cyrimex.parser.model.IModelInformationProvider;
import org.cyrimex.parser.model.Module;

/**
 * Base of the ProvideUseInspector: checks the qualified procedure calls of a module once the whole
 * model is known, i.e. <code>Provider::Macro</code>, <code>Parent::Macro</code> and
 * <code>super::Macro</code>.
 */
public abstract class AbstractProvideUseInspector extends AbstractTreeParser {

	private IModelInformationProvider model = null;

	/**
	 * the module the walked tree belongs to; <code>null</code> if the model does not know it
	 */
	private Module module = null;

	public AbstractProvideUseInspector(TreeNodeStream input) {
		super(input);
	}

	public AbstractProvideUseInspector(TreeNodeStream input, RecognizerSharedState state) {
		super(input, state);
	}

	public void setModel(IModelInformationProvider model) {
		this.model = model;
	}

	public void setCurrentModule(Module module) {
		this.module = module;
	}

	/**
	 * A call <code>^(MACRO_CALL provider macro)</code>. A provider of the module must provide the
	 * procedure (109); a module named instead of a provider must be the module itself or an
	 * ancestor (140) that has the procedure (110). Unknown providers are reported by the parser (120).
	 */
	protected void inspectProviderUse(CommonTree providerId, CommonTree macroNameId) {
		// Without a module or a model no call is checked and nothing is reported.
		if (module == null || model == null) {
			return;
		}
		String moduleName = module.getName();
		String provider = providerId.getText();
		String macroName = macroNameId.getText();

		// A name that is both a provider and a module is handled as a provider.
		if (model.isProviderInModule(moduleName, provider)) {
			if (!model.isMacroInProvider(moduleName, provider, macroName)) {
				publishProblem(109, macroNameId.getToken());
			}
			return;
		}

		// Names that are neither provider nor module are left to the parser, which reports them as
		// 120.
		if (model.getModuleByName(provider) == null) {
			return;
		}
		// The walk starts at the module itself, so naming the own module is allowed.
		Module ancestor = module;
		while (ancestor != null && !provider.equals(ancestor.getName())) {
			ancestor = ancestor.getParentModule();
		}
		if (ancestor == null) {
			publishProblem(140, providerId.getToken(), new String[] { moduleName, provider });
		} else if (!ancestor.getMergedProcedureNames().contains(macroName)) {
			publishProblem(110, macroNameId.getToken());
		}
	}

	/**
	 * A call <code>^(MACRO_CALL SUPER_MODULE macro)</code>: the module needs a parent (142) that
	 * has the procedure (110).
	 */
	protected void inspectSuper(CommonTree superModuleNode, CommonTree macroNameId) {
		// Only the module is needed here; the model is not consulted.
		if (module == null) {
			return;
		}
		if (module.getParentModule() == null) {
			publishProblem(142, superModuleNode.getToken(), new String[] { module.getName() });
		} else if (AbstractCyriMexParser.getMacroSuperModule(module, macroNameId.getText()) == null) {
			publishProblem(110, macroNameId.getToken());
		}
	}
}
