package model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, OFormat}

/** A problem that an event can report, a row of problemes. */
case class Problem(id: Int, label: Option[String])

/** A solution to a problem, a row of solutions. */
case class Solution(id: Int, label: Option[String])

/** A solution linked to a problem, a row of problemes_solutions. */
case class ProblemSolutionLink(problemId: Int, solutionId: Int)

object Problem {
  implicit val format: OFormat[Problem] = Json.format[Problem]
  val parser: RowParser[Problem] = get[Int]("codeprobleme") ~ get[Option[String]]("libelle") map { case id ~ label => Problem(id, label) }
}

object Solution {
  implicit val format: OFormat[Solution] = Json.format[Solution]
  val parser: RowParser[Solution] = get[Int]("codesolution") ~ get[Option[String]]("libelle") map { case id ~ label => Solution(id, label) }
}

object ProblemSolutionLink {
  implicit val format: OFormat[ProblemSolutionLink] = Json.format[ProblemSolutionLink]
  val parser: RowParser[ProblemSolutionLink] = get[Int]("codeprobleme") ~ get[Int]("codesolution") map {
    case problemId ~ solutionId => ProblemSolutionLink(problemId, solutionId)
  }
}
