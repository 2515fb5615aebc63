/*
 * Registers the "exercise" group: twelve paths covering seven activities and five fragments, with
 * no provider. Each put maps a route path to a RouteMeta that has the class, type, lowercased
 * path, group and parameter codes, plus priority -1 and extra Integer.MIN_VALUE. The map is
 * supplied by the router, and this class keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selrenix.exercise.activity.ApplyAddressActivity;
import com.selrenix.exercise.activity.CenterExerciseActivity;
import com.selrenix.exercise.activity.ClubDetailActivity;
import com.selrenix.exercise.activity.ExerciseHomeActivity;
import com.selrenix.exercise.activity.LineDetailActivity;
import com.selrenix.exercise.activity.LineRollActivity;
import com.selrenix.exercise.activity.PkDetailActivity;
import com.selrenix.exercise.fragment.CenterExerciseFragment;
import com.selrenix.exercise.fragment.ExerciseHomeFragment;
import com.selrenix.exercise.fragment.ExerciseListFragment;
import com.selrenix.exercise.fragment.ExerciseSearchFragment;
import com.selrenix.exercise.fragment.MyCollectExerciseFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$exercise implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The activity takes no extras (null map), while the fragment of the same name on the next
    // line declares a string-coded "userId".
    atlas.put("/exercise/CenterExerciseActivity", RouteMeta.build(RouteType.ACTIVITY, CenterExerciseActivity.class, "/exercise/centerexerciseactivity", "exercise", null, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/CenterExerciseFragment", RouteMeta.build(RouteType.FRAGMENT, CenterExerciseFragment.class, "/exercise/centerexercisefragment", "exercise", new HashMap<String, Integer>() {{put("userId", 8); }}, -1, Integer.MIN_VALUE));
    // The key "/exercise/ExerciseApplyActivity" resolves to ApplyAddressActivity, taking one
    // int-coded "aid".
    atlas.put("/exercise/ExerciseApplyActivity", RouteMeta.build(RouteType.ACTIVITY, ApplyAddressActivity.class, "/exercise/exerciseapplyactivity", "exercise", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    // The club, line and pk detail routes here, and the article detail route, all declare the same
    // trio: "data" with code 8, and "aid" and "point" with code 3.
    atlas.put("/exercise/ExerciseClubDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ClubDetailActivity.class, "/exercise/exerciseclubdetailactivity", "exercise", new HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, Integer.MIN_VALUE));
    // ExerciseHomeActivity, ExerciseHomeFragment and ExerciseListFragment each declare a single
    // int-coded "position".
    atlas.put("/exercise/ExerciseHomeActivity", RouteMeta.build(RouteType.ACTIVITY, ExerciseHomeActivity.class, "/exercise/exercisehomeactivity", "exercise", new HashMap<String, Integer>() {{put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/ExerciseHomeFragment", RouteMeta.build(RouteType.FRAGMENT, ExerciseHomeFragment.class, "/exercise/exercisehomefragment", "exercise", new HashMap<String, Integer>() {{put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/ExerciseLineDetailActivity", RouteMeta.build(RouteType.ACTIVITY, LineDetailActivity.class, "/exercise/exerciselinedetailactivity", "exercise", new HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/ExerciseListFragment", RouteMeta.build(RouteType.FRAGMENT, ExerciseListFragment.class, "/exercise/exerciselistfragment", "exercise", new HashMap<String, Integer>() {{put("position", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/ExercisePkDetailActivity", RouteMeta.build(RouteType.ACTIVITY, PkDetailActivity.class, "/exercise/exercisepkdetailactivity", "exercise", new HashMap<String, Integer>() {{put("data", 8); put("aid", 3); put("point", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/ExerciseSearchFragment", RouteMeta.build(RouteType.FRAGMENT, ExerciseSearchFragment.class, "/exercise/exercisesearchfragment", "exercise", null, -1, Integer.MIN_VALUE));
    // LineRollActivity shares the "aid" name and code with the apply route above.
    atlas.put("/exercise/LineRollActivity", RouteMeta.build(RouteType.ACTIVITY, LineRollActivity.class, "/exercise/linerollactivity", "exercise", new HashMap<String, Integer>() {{put("aid", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/exercise/MyCollectExerciseFragment", RouteMeta.build(RouteType.FRAGMENT, MyCollectExerciseFragment.class, "/exercise/mycollectexercisefragment", "exercise", null, -1, Integer.MIN_VALUE));
  }
}
