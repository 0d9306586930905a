/*
 * Pairs an array of guarding definitions with an array of failed-activation records. Both start
 * null. The getters return the stored arrays themselves, not copies, so changes made to a returned
 * array show up in this object.
 */
package json.services.param;

import json.services.domain.GuardingDefinition;

public class ParentAddGuardingResult {

	private GuardingDefinition[] definition;
	private ParentAddGuardingActivationFailed[] failedActivations;

	public GuardingDefinition[] getDefinition() {
		return definition;
	}

	public ParentAddGuardingActivationFailed[] getFailedActivations() {
		return failedActivations;
	}

	public void setDefinition(GuardingDefinition[] definition) {
		this.definition = definition;
	}

	public void setFailedActivations(
			ParentAddGuardingActivationFailed[] failedActivations) {
		this.failedActivations = failedActivations;
	}

	@Override
	public String toString(){
		return "ParentAddGuardingResult{" +
               "definition=" + definition +
               '}';
	}

}
