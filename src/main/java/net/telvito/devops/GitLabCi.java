/*
 * Read-only view of a CI pipeline configuration: image, variables, services, stages and named
 * jobs, where each job carries its stage, rules, an optional trigger, optional only and except
 * refs, script lines and artifact paths.
 */
package net.telvito.devops;

import java.util.Map;

import javax.annotation.Nullable;

public interface GitLabCi {

	String getImage();

	Map<String, String> getVariables();

	String[] getServices();

	int sizeOfServices();

	String[] getStages();

	int sizeOfStages();

	Job[] getJobs();

	int sizeOfJobs();

	interface Job {

		String getName();

		String getStage();

		int sizeOfRules();

		Map<String, String>[] getRules();

		@Nullable
		String getTrigger();

		@Nullable
		Only getOnly();

		@Nullable
		Except getExcept();

		String[] getScript();

		Artifacts getArtifacts();
	}

	interface Only {

		String[] getRefs();
	}

	interface Except {

		String[] getRefs();
	}

	interface Artifacts {

		String[] getPaths();
	}
}
