/*
 * Builds a GitLabCi model from a YAML pipeline file. The top-level image, variables, stages and
 * services keys are read first, and every other top-level key except cache becomes a job. Model
 * objects come from DataBeans as private mutable sub-interfaces, are filled by chained setters and
 * add-to calls, and are returned as the read-only view. Jobs pass through a name-sorted set, so
 * they come out in alphabetical order, not file order.
 */
package net.telvito.devops;

import com.telvito.util.YamlUtils;
import com.telvito.util.Yamled;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.telvito.commons3.databeans.DataBeans;

import org.apache.commons.lang3.ArrayUtils;

public abstract class GitLabCiLoader {

	public static GitLabCi loadGitLabCi(final File yamlFile) throws IOException {

		Preconditions.checkNotNull(yamlFile, "yamlFile");

		final Yamled yaml = YamlUtils.loadYAML(yamlFile);

		// Unlike variables and services, image here and stages below are read without a has()
		// check.
		final MutableGitLabCi gitLabCi = DataBeans.instantiate(MutableGitLabCi.class)

				.setImage(yaml.get("image").asString());

		final Map<String, String> variables = Maps.newHashMap();

		// Attached up front so that a file with no variables key still gets an empty map.
		gitLabCi.setVariables(variables);

		if (yaml.has("variables")) {
			copyMap(yaml.get("variables"), variables);
		}

		for (final Yamled stageYaml : yaml.items("stages")) {

			gitLabCi.addToStages(stageYaml.asString());
		}

		if (yaml.has("services")) {

			for (final Yamled serviceYaml : yaml.items("services")) {

				gitLabCi.addToServices(serviceYaml.asString());
			}
		}

		// Sorted by String.compareTo on the name, so uppercase sorts before lowercase (for
		// example, Build before apply), and an equal name would not be added twice.
		final Set<GitLabCi.Job> jobs = Sets.newTreeSet(new Comparator<GitLabCi.Job>() {

			@Override
			public int compare(final GitLabCi.Job job1, final GitLabCi.Job job2) {

				return job1.getName().compareTo(job2.getName());
			}
		});

		for (final Yamled itemYaml : yaml.items(false)) {

			final String key = itemYaml.label();

			// Top-level keys that are not jobs
			if (ArrayUtils.contains(new String[] { "image", "services", "variables", "cache", "stages", },
					key)) {
				continue;
			}

			// Stage is read without a has() check, while trigger below falls back to null,
			// matching the @Nullable getter.
			final String stage = itemYaml.get("stage").asString();

			final String trigger = (itemYaml.has("trigger")) //
					? itemYaml.get("trigger").asString()
					: null;

			final MutableJob job = DataBeans.instantiate(MutableJob.class)

					.setName(key)

					.setStage(stage)

					.setTrigger(trigger);

			// Adding the job before it is fully filled is fine because the comparator reads only
			// the name, which is already set.
			jobs.add(job);

			if (itemYaml.has("rules")) {

				for (final Yamled rulesItem : itemYaml.items("rules")) {

					job.addToRules(toMap(rulesItem));
				}
			}

			if (itemYaml.has("only")) {

				final Yamled onlyYaml = itemYaml.get("only");

				// only is accepted either as a bare list of refs or as a map with a refs key; a
				// map without refs leaves setOnly uncalled.
				if (onlyYaml.isList()) {

					final MutableOnly only = DataBeans.instantiate(MutableOnly.class);

					job.setOnly(only);

					for (final Yamled ref : onlyYaml.items()) {

						only.addToRefs(ref.asString());
					}

				} else if (onlyYaml.has("refs")) {

					final MutableOnly only = DataBeans.instantiate(MutableOnly.class);

					job.setOnly(only);

					for (final Yamled ref : onlyYaml.items("refs")) {

						only.addToRefs(ref.asString());
					}
				}
			}

			// Takes the same two shapes as only: a bare list, or a map with refs.
			if (itemYaml.has("except")) {

				final Yamled exceptYaml = itemYaml.get("except");

				if (exceptYaml.isList()) {

					final MutableExcept except = DataBeans.instantiate(MutableExcept.class);

					job.setExcept(except);

					for (final Yamled ref : exceptYaml.items()) {

						except.addToRefs(ref.asString());
					}

				} else if (exceptYaml.has("refs")) {

					final MutableExcept except = DataBeans.instantiate(MutableExcept.class);

					job.setExcept(except);

					for (final Yamled ref : exceptYaml.items("refs")) {

						except.addToRefs(ref.asString());
					}
				}
			}

			if (itemYaml.has("script")) {

				for (final Yamled commandYaml : itemYaml.items("script")) {

					job.addToScript(commandYaml.asString());
				}
			}

			// An artifacts block without paths still gets an Artifacts object, just with no paths
			// added.
			if (itemYaml.has("artifacts")) {

				final Yamled artifactsYaml = itemYaml.get("artifacts");

				final MutableArtifacts artifacts = DataBeans.instantiate(MutableArtifacts.class);

				job.setArtifacts(artifacts);

				if (artifactsYaml.has("paths")) {

					for (final Yamled pathYaml : artifactsYaml.items("paths")) {

						artifacts.addToPaths(pathYaml.asString());
					}
				}
			}
		}

		// Transferred after every job is parsed so that addToJobs receives them in name order.
		jobs.forEach(job -> {

			gitLabCi.addToJobs(job);
		});

		return gitLabCi;
	}

	/**
	 * Casts the node itself to a Map; keys and values must be Strings, or the casts throw
	 * ClassCastException.
	 */
	private static void copyMap(final Yamled yaml, final Map<String, String> map) {

		final Map<?, ?> yamlMap = (Map<?, ?>) yaml;

		for (final Map.Entry<?, ?> entry : yamlMap.entrySet()) {

			map.put((String) entry.getKey(), (String) entry.getValue());
		}
	}

	private static Map<String, String> toMap(final Yamled yaml) {

		final Map<String, String> map = Maps.newHashMap();

		copyMap(yaml, map);

		return map;
	}

	/**
	 * Setters return the mutable type so that calls chain, as in loadGitLabCi.
	 */
	private interface MutableGitLabCi extends GitLabCi {

		MutableGitLabCi setImage(String image);

		MutableGitLabCi setVariables(Map<String, String> variables);

		MutableGitLabCi addToServices(String service);

		MutableGitLabCi addToStages(String stage);

		MutableGitLabCi addToJobs(GitLabCi.Job job);
	}

	private interface MutableJob extends GitLabCi.Job {

		MutableJob setName(String name);

		MutableJob setStage(String stage);

		MutableJob addToRules(Map<String, String> rule);

		MutableJob setTrigger(@Nullable String trigger);

		MutableJob setOnly(@Nullable GitLabCi.Only only);

		MutableJob setExcept(@Nullable GitLabCi.Except except);

		MutableJob addToScript(String command);

		MutableJob setArtifacts(GitLabCi.Artifacts artifacts);
	}

	private interface MutableOnly extends GitLabCi.Only {

		MutableOnly addToRefs(String ref);
	}

	private interface MutableExcept extends GitLabCi.Except {

		MutableExcept addToRefs(String ref);
	}

	private interface MutableArtifacts extends GitLabCi.Artifacts {

		MutableArtifacts addToPaths(String path);
	}
}
