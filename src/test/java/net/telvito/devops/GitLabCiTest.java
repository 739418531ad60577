/*
 * Checks GitLabCiLoader and GitLabCiUtils against YAML files under src/test/resources.
 * gitlab-ci.yml covers the full model, plain.yml covers missing sections, and no-stage.yml and
 * number-variable.yml are input that must be rejected. Each test loads its file afresh, and
 * several tests pick jobs by array index, which works only because jobs come back sorted by name.
 */
package net.telvito.devops;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class GitLabCiTest {

	private static GitLabCi load(final String name) throws IOException {

		return GitLabCiLoader.loadGitLabCi(new File("src/test/resources/" + name));
	}

	@Test
	public void loadsImageVariablesServicesStagesAndJobs() throws IOException {

		final GitLabCi gitLabCi = load("gitlab-ci.yml");
		// Index 1 is deploy and index 2 is test because jobs are sorted by name: build, deploy,
		// test.
		final GitLabCi.Job deploy = gitLabCi.getJobs()[1];
		final GitLabCi.Job test = gitLabCi.getJobs()[2];

		assertEquals("maven:3-eclipse-temurin-17", gitLabCi.getImage());
		assertEquals(Map.of("MAVEN_OPTS", "-Xmx1g"), gitLabCi.getVariables());
		assertArrayEquals(new String[] { "postgres:15" }, gitLabCi.getServices());
		assertArrayEquals(new String[] { "build", "deploy" }, gitLabCi.getStages());
		assertEquals("deploy", deploy.getStage());
		assertEquals("ops/deploy", deploy.getTrigger());
		assertEquals(Map.of("if", "$CI_COMMIT_TAG", "when", "manual"), deploy.getRules()[0]);
		assertArrayEquals(new String[] { "mvn test" }, test.getScript());
		assertArrayEquals(new String[] { "target/" }, test.getArtifacts().getPaths());
	}

	@Test
	public void jobsComeOutSortedByName() throws IOException {

		assertArrayEquals(new Object[] { "build", "deploy", "test" },
				Arrays.stream(load("gitlab-ci.yml").getJobs()).map(GitLabCi.Job::getName).toArray());
	}

	@Test
	public void readsOnlyExceptAndArtifactsInEachForm() throws IOException {

		final GitLabCi.Job[] jobs = load("gitlab-ci.yml").getJobs();

		// jobs[0] is build, jobs[1] is deploy and jobs[2] is test. A job without only or except
		// gets null for it, not an empty object.
		assertArrayEquals(new String[] { "main", "tags" }, jobs[0].getOnly().getRefs());
		assertArrayEquals(new String[] { "schedules" }, jobs[0].getExcept().getRefs());
		assertArrayEquals(new String[] { "main" }, jobs[2].getOnly().getRefs());
		assertNull(jobs[2].getExcept());
		assertNull(jobs[1].getOnly());
		assertNull(jobs[1].getArtifacts());
		// Artifacts that are present but have no paths give an empty array, whereas absent
		// artifacts give null.
		assertEquals(0, jobs[0].getArtifacts().getPaths().length);
	}

	@Test
	public void missingVariablesAndServicesAreEmpty() throws IOException {

		final GitLabCi gitLabCi = load("plain.yml");

		// Missing variables come back as an empty map and missing services as a count of zero, not
		// as null.
		assertEquals(Map.of(), gitLabCi.getVariables());
		assertEquals(0, gitLabCi.sizeOfServices());
	}

	@Test
	public void rejectsJobWithoutStageAndNumberVariable() {

		assertThrows(IllegalArgumentException.class, () -> load("no-stage.yml"));
		// A numeric variable value is not turned into text, so loading fails with
		// ClassCastException.
		assertThrows(ClassCastException.class, () -> load("number-variable.yml"));
	}

	@Test
	public void findsJobsByExactName() throws IOException {

		final GitLabCi gitLabCi = load("gitlab-ci.yml");

		assertTrue(GitLabCiUtils.hasJob(gitLabCi, "deploy"));
		// Job names match case-sensitively, so Deploy finds nothing; getJob then throws instead of
		// returning null.
		assertFalse(GitLabCiUtils.hasJob(gitLabCi, "Deploy"));
		assertEquals("deploy", GitLabCiUtils.getJob(gitLabCi, "deploy").getStage());
		assertThrows(IllegalArgumentException.class, () -> GitLabCiUtils.getJob(gitLabCi, "Deploy"));
	}

	@Test
	public void tellsDeclaredStagesAndRefs() throws IOException {

		final GitLabCi gitLabCi = load("gitlab-ci.yml");
		final GitLabCi.Only only = GitLabCiUtils.getJob(gitLabCi, "build").getOnly();

		assertTrue(GitLabCiUtils.hasStage(gitLabCi, "deploy"));
		// hasStage checks only the declared stages; test is a job name but not a stage, so the
		// result is false.
		assertFalse(GitLabCiUtils.hasStage(gitLabCi, "test"));
		assertTrue(GitLabCiUtils.hasRef(only, "tags"));
		assertFalse(GitLabCiUtils.hasRef(only, "schedules"));
	}
}
