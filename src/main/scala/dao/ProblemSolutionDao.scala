package dao

import com.google.inject.ImplementedBy
import domain.input.ProblemSolutionUpdateInput
import model.{Problem, ProblemSolutionLink, Solution}

@ImplementedBy(classOf[AnormProblemSolutionDao])
trait ProblemSolutionDao {
  def getAllProblems: Seq[Problem]

  def getAllSolutions: Seq[Solution]

  def getAllLinks: Seq[ProblemSolutionLink]

  /** Replaces all problems, solutions and links by the given ones; returns the number of rows written. */
  def update(input: ProblemSolutionUpdateInput): Int
}
