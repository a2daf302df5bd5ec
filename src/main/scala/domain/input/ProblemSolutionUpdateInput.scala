package domain.input

import model.{Problem, ProblemSolutionLink, Solution}
import play.api.libs.json.{Json, Reads}

/** The whole list of problems, solutions and their links, which replaces the stored one. */
case class ProblemSolutionUpdateInput(problems: Seq[Problem], solutions: Seq[Solution], links: Seq[ProblemSolutionLink])

object ProblemSolutionUpdateInput {
  val inputReads: Reads[ProblemSolutionUpdateInput] = Json.reads[ProblemSolutionUpdateInput]
}
