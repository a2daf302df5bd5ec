package model

import anorm.{Macro, RowParser}
import play.api.libs.json.{Json, OFormat}

/** A problem that an event can report, a row of problemes. */
case class Problem(id: Int, label: Option[String])

/** A solution to a problem, a row of solutions. */
case class Solution(id: Int, label: Option[String])

/** A solution linked to a problem, a row of problemes_solutions. */
case class ProblemSolutionLink(problemId: Int, solutionId: Int)

object Problem {
  implicit val format: OFormat[Problem] = Json.format[Problem]
  val parser: RowParser[Problem] = Macro.parser[Problem]("codeprobleme", "libelle")
}

object Solution {
  implicit val format: OFormat[Solution] = Json.format[Solution]
  val parser: RowParser[Solution] = Macro.parser[Solution]("codesolution", "libelle")
}

object ProblemSolutionLink {
  implicit val format: OFormat[ProblemSolutionLink] = Json.format[ProblemSolutionLink]
  val parser: RowParser[ProblemSolutionLink] = Macro.parser[ProblemSolutionLink]("codeprobleme", "codesolution")
}
