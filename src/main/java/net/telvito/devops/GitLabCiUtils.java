/*
 * Linear-search helpers over a loaded GitLabCi that test for a job name, a stage or an only-ref
 * and fetch a job by name; every match is an exact, case-sensitive String.equals.
 */
package net.telvito.devops;

public abstract class GitLabCiUtils {

	public static boolean hasJob(final GitLabCi gitLabCi, final String jobName) {

		for (final GitLabCi.Job job : gitLabCi.getJobs()) {

			if (jobName.equals(job.getName())) {

				return true;
			}
		}

		return false;
	}

	public static GitLabCi.Job getJob(final GitLabCi gitLabCi, final String jobName) {

		for (final GitLabCi.Job job : gitLabCi.getJobs()) {

			if (jobName.equals(job.getName())) {

				return job;
			}
		}

		// A miss throws instead of returning null, so call hasJob first when the job may be
		// absent.
		throw new IllegalArgumentException("Unknown job: " + jobName);
	}

	public static boolean hasStage(final GitLabCi gitLabCi, final String stage) {

		for (final String s : gitLabCi.getStages()) {

			if (stage.equals(s)) {

				return true;
			}
		}

		return false;
	}

	public static boolean hasRef(final GitLabCi.Only only, final String ref) {

		for (final String jobRef : only.getRefs()) {

			if (ref.equals(jobRef)) {

				return true;
			}
		}

		return false;
	}
}
