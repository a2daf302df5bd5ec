/*
 * Replaces problems, solutions and their links wholesale with Anorm. The getters list each table
 * in code order. update empties the three tables and inserts the given rows inside one
 * transaction, so an error in any statement rolls all of it back.
 */
package dao

import anorm._
import domain.input.ProblemSolutionUpdateInput
import javax.inject.Inject
import model.{Problem, ProblemSolutionLink, Solution}
import play.api.db.Database

class AnormProblemSolutionDao @Inject()(database: Database) extends ProblemSolutionDao {

  override def getAllProblems: Seq[Problem] = database.withConnection { implicit c =>
    SQL"select * from problemes order by codeprobleme".as(Problem.parser.*)
  }

  override def getAllSolutions: Seq[Solution] = database.withConnection { implicit c =>
    SQL"select * from solutions order by codesolution".as(Solution.parser.*)
  }

  override def getAllLinks: Seq[ProblemSolutionLink] = database.withConnection { implicit c =>
    SQL"select * from problemes_solutions order by codeprobleme, codesolution".as(ProblemSolutionLink.parser.*)
  }

  /**
   * Running in withTransaction keeps readers from seeing the tables empty mid-replacement once
   * committed, and undoes the deletes if an insert fails.
   */
  override def update(input: ProblemSolutionUpdateInput): Int = database.withTransaction { implicit c =>
    // Links are deleted first and reinserted last, so no link row exists while the problem or
    // solution it names is absent.
    SQL"delete from problemes_solutions".executeUpdate()
    SQL"delete from problemes".executeUpdate()
    SQL"delete from solutions".executeUpdate()
    // Only inserted rows are counted, not deleted ones. For example 2 problems, 3 solutions and 4
    // links give 9, and an empty input clears all three tables and returns 0.
    input.problems.map(p => SQL"insert into problemes (codeprobleme, libelle) values (${p.id}, ${p.label})".executeUpdate()).sum +
      input.solutions.map(s => SQL"insert into solutions (codesolution, libelle) values (${s.id}, ${s.label})".executeUpdate()).sum +
      input.links.map(l => SQL"insert into problemes_solutions (codeprobleme, codesolution) values (${l.problemId}, ${l.solutionId})".executeUpdate()).sum
  }
}
