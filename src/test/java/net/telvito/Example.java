/*
 * Loads a GitLab CI file named by the first argument and a Maven settings file named by the
 * second, then prints parts of each. Both files are loaded before anything is printed, so if
 * either one fails to load, nothing is printed.
 */
package net.telvito;

import java.io.File;
import java.io.IOException;

import net.telvito.binding.XmlBinding;
import net.telvito.devops.GitLabCi;
import net.telvito.devops.GitLabCiLoader;
import net.telvito.project.Settings;

/**
 * Prints a GitLab CI file's image, services, stages and jobs, then a Maven settings file's
 * servers and active profiles.
 */
public abstract class Example {

	public static void main(final String[] args) throws IOException {

		final GitLabCi gitLabCi = GitLabCiLoader.loadGitLabCi(new File(args[0]));
		final Settings settings = XmlBinding.bind(new File(args[1]), Settings.class);

		System.out.println("image: " + gitLabCi.getImage());
		System.out.println("services: " + String.join(", ", gitLabCi.getServices()));
		System.out.println("stages: " + String.join(", ", gitLabCi.getStages()));

		for (final GitLabCi.Job job : gitLabCi.getJobs()) {
			// getJobs returns jobs sorted by name, so they print in that order, for example build,
			// deploy, test.
			System.out.println("job " + job.getName() + " (" + job.getStage() + "): " + String.join("; ", job.getScript()));
		}

		for (final Settings.Server server : settings.getServers()) {
			System.out.println("server " + server.getId() + ": " + server.getUsername());
		}

		System.out.println("active profiles: " + String.join(", ", settings.getActiveProfiles()));
	}
}
